/*
 * Declares an unchecked exception that SmtUseCase emits when the integrator returns no client id.
 */
package de.elnovel.mobitick.usecase

class ClientIdNotFoundException : RuntimeException()
