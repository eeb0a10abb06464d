/*
 * Holds the integer codes shared across screens. The REQUEST_* values in the 200s tag network
 * requests and come back as Message.what in activity handlers. The REQUEST_CODE_* values pair
 * startActivityForResult calls with onActivityResult, and the RESULT_CODE_* values tell a caller
 * whether the user wants to add more products or check out.
 */
package com.calromex;

public class CommonInfo {
    public static final int REQUEST_LOGIN = 200;
    public static final int REQUEST_CATEOGY_LIST = 201;
    public static final int REQUEST_SUBCATEGORY_LIST = 202;
    public static final int REQUEST_PRODUCT_LIST = 203;
    public static final int REQUEST_CUSTOMER_LIST = 204;
    public static final int REQUEST_ORDER_LIST = 206;
    public static final int REQUEST_PRODUCT_DETAIL = 207;
    public static final int REQUEST_PLACE_NEW_ORDER = 208;
    public static final int REQUEST_VIEW_ORDERS = 209;
    public static final int REQUEST_PRODUCT_LIST_ALL = 210;
    public static final int REQUEST_SUBCATEGORY_LIST_BY_CATEGORY_ID = 211;
    public static final int REQUEST_CODE_PLACE_ORDER = 801;
    public static final int REQUEST_CODE_LOGIN = 802;
    public static final int RESULT_SUCESS = 90;
    public static final int RESULT_CODE_ADD_MORE = 2001;
    public static final int RESULT_CODE_FINISHED = 2002;
}
