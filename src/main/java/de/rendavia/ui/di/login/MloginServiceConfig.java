/*
 * Holds the MLogin settings read by MloginServiceModule; Lombok adds a builder, getters, an
 * all-args constructor and value equality.
 */
package de.rendavia.ui.di.login;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Builder
@Getter
@EqualsAndHashCode
@AllArgsConstructor
public class MloginServiceConfig {
    private String host;
    private String clientId;
    private String serviceName;
    private String doneUrl;
    private String basicAuth;
}
