/*
 * Shows a static explanation page: it sets its title from a string resource, hides the next button
 * and inflates its body from a fixed layout, and back simply finishes the activity.
 */
package com.miterel.ui.get;

import android.os.Bundle;
import android.view.View;

import com.miterel.R;
import com.miterel.base.KYMenuActivity;

/**
 * 现金奖励说明页面
 * 
 */
public class MoneyAwardInstruction extends KYMenuActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setTopTitle(R.string.moneyAwardInstruction_Title);
        hideNextBtn();
    }
    
    @Override
    protected void back() {
        finish();
    }
    
    @Override
    protected void next() {
        
    }
    
    @Override
    protected View getCenterView() {
        return inflater.inflate(R.layout.activity_money_award_instruction, null);
    }
}
