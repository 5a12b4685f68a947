package gartedor.com.ParentActivity;

import android.content.Intent;

import gartedor.com.Other.AppData;

/**
 * The "Address Info" tab of the parent's own record (Parent_MyInfo): the parent's address and phone, shown and
 * saved as the General Info tab does; after a save the record opens anew on this tab.
 */
public class Parent_Address_Info extends Parent_General_Info {

    public Parent_Address_Info() {
        tab_name = "Address Info";
    }

    @Override
    void putReopenTab(Intent intent) {
        intent.putExtra("val", AppData.parent_address_contacts);
    }
}
