/*
 * Holds accessibility preferences as seven boolean flags, all false by default. The Option enum
 * gives callers one key per flag, so getOptionValue and setOption can read and write any flag by
 * key. The three USE_* keys map onto the inverted isNo* fields: true for USE_ELEVATORS is stored
 * as isNoElevators = false. equals and hashCode both cover all seven flags, so equal objects
 * always get equal hashes.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model

class AccessibilityOptions {
    var isWheelchair: Boolean = false
    var isLowfloorVehicles: Boolean = false

    var showEscalatorsInfo: Boolean = false
    var showElevatorsInfo: Boolean = false

    var isNoSolidStairs: Boolean = false
    var isNoEscalators: Boolean = false
    var isNoElevators: Boolean = false

    enum class Option {
        SHOW_ESCALATORS_INFO,
        SHOW_ELEVATORS_INFO,

        USE_SOLID_STAIRS,
        USE_ESCALATORS,
        USE_ELEVATORS,

        LOWFLOOR_VEHICLES,
        WHEEL_CHAIR
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals an
     * AccessibilityOptions, then compares all seven flags.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || AccessibilityOptions::class.java != other::class.java) return false

        other as AccessibilityOptions

        if (showEscalatorsInfo != other.showEscalatorsInfo) return false
        if (showElevatorsInfo != other.showElevatorsInfo) return false
        if (isLowfloorVehicles != other.isLowfloorVehicles) return false
        if (isNoElevators != other.isNoElevators) return false
        if (isNoEscalators != other.isNoEscalators) return false
        if (isNoSolidStairs != other.isNoSolidStairs) return false
        if (isWheelchair != other.isWheelchair) return false

        return true
    }

    /**
     * Returns a flag by key; the three USE_* keys return the negated isNo* field, so a fresh
     * object reports true for those three and false for the other four.
     */
    fun getOptionValue(option: Option): Boolean {
        when(option){
            Option.LOWFLOOR_VEHICLES ->  return isLowfloorVehicles

            Option.WHEEL_CHAIR -> return isWheelchair

            Option.SHOW_ELEVATORS_INFO -> return showElevatorsInfo
            Option.SHOW_ESCALATORS_INFO ->  return showEscalatorsInfo
            Option.USE_ELEVATORS -> return !isNoElevators
            Option.USE_ESCALATORS -> return !isNoEscalators
            Option.USE_SOLID_STAIRS -> return !isNoSolidStairs
        }
        return true
    }

    /**
     * Mirrors getOptionValue: the USE_* keys store the negated value, so setOption(USE_ESCALATORS,
     * false) sets isNoEscalators to true and reading it back gives false.
     */
    fun setOption(accessibilityOption: Option, value: Boolean) {
        when(accessibilityOption){
                Option.LOWFLOOR_VEHICLES ->  isLowfloorVehicles = value

                Option.WHEEL_CHAIR -> isWheelchair = value

                Option.SHOW_ELEVATORS_INFO -> showElevatorsInfo = value
                Option.SHOW_ESCALATORS_INFO ->  showEscalatorsInfo = value
                Option.USE_ELEVATORS -> isNoElevators = !value
                Option.USE_ESCALATORS -> isNoEscalators = !value
                Option.USE_SOLID_STAIRS -> isNoSolidStairs = !value
            }
        }


        /**
         * Checks wether accessibility options of accessibility object is in default state
         * default state means, no lowfloorVehicles and no wheelchair access preferred
         *
         * @return true, if accessibility options are default state, else false
         */
        val isDefaultAccessibility: Boolean
            get() = !isLowfloorVehicles && !isWheelchair

        /**
         * Folds the seven flags into a base-31 number in field order: showEscalatorsInfo alone
         * gives 31^6 = 887503681, isWheelchair alone gives 1, and all true sums to 917087137,
         * which stays below Int.MAX_VALUE.
         */
        @Override
        override fun hashCode(): Int {
            var result = if (showEscalatorsInfo) 1 else 0
            result = 31 * result + if (showElevatorsInfo) 1 else 0

            result = 31 * result + if (isNoSolidStairs) 1 else 0
            result = 31 * result + if (isNoEscalators) 1 else 0
            result = 31 * result + if (isNoElevators) 1 else 0

            result = 31 * result + if (isLowfloorVehicles) 1 else 0
            result = 31 * result + if (isWheelchair) 1 else 0
            return result
        }
    }
