package com.telvivo.sdk.android.model;

import java.util.ArrayList;

/**
 * One section of the native forms list: a category and its forms.
 */
public class PFWrappedCategoryForm
{
    public PFFormCategory category;
    public ArrayList<PFForm> forms;

    public PFWrappedCategoryForm()
    {
    }
}
