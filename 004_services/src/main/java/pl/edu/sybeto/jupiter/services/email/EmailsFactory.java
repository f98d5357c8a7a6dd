/*
 * Factory that hands out builders able to fill the subject and body from message properties.
 */
package pl.edu.sybeto.jupiter.services.email;

public interface EmailsFactory {

    PropertiesEmailBuilder propertiesEmailBuilder();

}
