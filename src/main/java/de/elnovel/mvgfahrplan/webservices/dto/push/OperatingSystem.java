/*
 * Lists three platforms, matched case-sensitively by Jackson's default enum handling.
 */
package de.elnovel.mvgfahrplan.webservices.dto.push;

public enum OperatingSystem {
	iOS, Android, Web
}
