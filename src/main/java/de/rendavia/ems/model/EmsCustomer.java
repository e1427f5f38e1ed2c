package de.rendavia.ems.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The logged-in shop customer as the host sees it.
 */
@Getter
@AllArgsConstructor
public class EmsCustomer {
    private final String emailAddress;
}
