// Stand-in for the maker's library class com.garrozo.lilihelperlib.var.customViews: the last add/edit dialog's views.
package com.garrozo.lilihelperlib.var;

import android.widget.EditText;
import android.widget.ImageView;

public class customViews {
    public EditText eTArticle;
    public EditText eTCode;
    public ImageView ivImg;
    public String imgPath = "";
}
