/*
 * Holds three credit values, two ints and a double, behind plain getters and setters, with no
 * parsing or derived logic.
 */
package com.miterel.mode;

import java.io.Serializable;

public class KYCreditsInc implements Serializable
{
    private static final long serialVersionUID = 2934996347609755874L;
    
    private int cha;
    
    private int love;
    
    /**
     * donate is a double, so it keeps fractional amounts that the int fields cannot.
     */
    private double donate;
    
    public int getCha()
    {
        return cha;
    }
    
    public int getLove()
    {
        return love;
    }
    
    public void setLove(int love)
    {
        this.love = love;
    }
    
    public void setCha(int cha)
    {
        this.cha = cha;
    }
    
    public double getDonate()
    {
        return donate;
    }
    
    public void setDonate(double donate)
    {
        this.donate = donate;
    }
    
}
