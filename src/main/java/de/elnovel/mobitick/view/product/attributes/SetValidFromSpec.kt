/*
 * Passes the configuration's validity-start rules on to the valid-from widget.
 */
package de.elnovel.mobitick.view.product.attributes

import de.elnovel.mobitick.http.ValidFromSpecDto

class SetValidFromSpec(val validFromSpec: ValidFromSpecDto): AttributeChangeCommand()
