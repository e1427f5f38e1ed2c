/*
 * Four change operations a caller can name: add, remove, update and reset.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

public enum Mode {

	ADD, REMOVE,UPDATE,RESET

}
