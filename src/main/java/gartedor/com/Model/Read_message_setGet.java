/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package gartedor.com.Model;

public class Read_message_setGet {
}
