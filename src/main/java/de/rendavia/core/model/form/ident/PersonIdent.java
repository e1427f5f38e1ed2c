/*
 * Shared FieldIdent constants for a person's first name, last name, gender and birth date fields.
 */
package de.rendavia.core.model.form.ident;

public class PersonIdent {
    public static final FieldIdent FIRST_NAME = new FieldIdent("person_first_name");
    public static final FieldIdent LAST_NAME = new FieldIdent("person_last_name");
    public static final FieldIdent GENDER = new FieldIdent("person_gender");
    public static final FieldIdent BIRTH_DATE = new FieldIdent("person_birth_date");
}
