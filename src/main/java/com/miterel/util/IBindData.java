/*
 * Declares one callback that receives a result object with an integer request tag.
 */
package com.miterel.util;

public interface IBindData {
    /*
     * 绑定数据
     */
    public void bindData(int requestTag, Object object);
}
