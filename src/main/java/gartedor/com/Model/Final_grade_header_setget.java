/*
 * Groups a header title with a list of Final_grade_child_setget rows, giving a two-level
 * header-and-children structure.
 */
package gartedor.com.Model;

import java.util.ArrayList;

public class Final_grade_header_setget {
    private String header_title;

    /**
     * Starts as an empty list, so the getter returns a usable list unless the setter is given
     * null; the setter replaces the list object rather than copying into it.
     */
    ArrayList<Final_grade_child_setget> arr_final_grade_child = new ArrayList<>();

    public String getHeader_title() {
        return header_title;
    }

    public void setHeader_title(String header_title) {
        this.header_title = header_title;
    }

    public ArrayList<Final_grade_child_setget> getArr_final_grade_child() {
        return arr_final_grade_child;
    }

    public void setArr_final_grade_child(ArrayList<Final_grade_child_setget> arr_final_grade_child) {
        this.arr_final_grade_child = arr_final_grade_child;
    }


}
