package de.elnovel.mvgfahrplan.webservices.dto.push;

import lombok.Data;

/**
 * The application a device registers for.
 */
@Data
public class Application {

	private String name;
}
