/*
 * Holds an assignment's id and title as Strings. Both are null until set, and nothing checks them.
 */
package gartedor.com.Model;

    public class Assignment_Grades_assignment_by_types_SetGet {

        private String ASSIGNMENT_ID;
        private String TITLE;

        public String getASSIGNMENT_ID() {
            return ASSIGNMENT_ID;
        }

        public void setASSIGNMENT_ID(String ASSIGNMENT_ID) {
            this.ASSIGNMENT_ID = ASSIGNMENT_ID;
        }

        public String getTITLE() {
            return TITLE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }
    }
