package de.rendavia.core.model.customer;

/**
 * A customer's or passenger's gender, as the customer service names it.
 */
public enum Gender {
    FEMALE,
    MALE,
    DIVERSE
}
