/*
 * Fixed set of place categories, each pairing a drawable icon with a string resource for its
 * label. The converters store the constant name as text, so renaming a constant makes older rows
 * fail in valueOf.
 */
package myplaces

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.elnovel.mvgfahrinfo.muenchen.R

enum class MyPlaceType(
    @DrawableRes val iconResourceId: Int,
    @StringRes val nameResourceId: Int
) {
    HOME(R.drawable.myplace_home, R.string.myplace_type_home),
    DOCTOR(R.drawable.myplace_first_aid, R.string.myplace_type_doctor),
    WORK(R.drawable.myplace_work, R.string.myplace_type_work),
    SPORT(R.drawable.myplace_sport, R.string.myplace_type_sport),
    PARTNER(R.drawable.myplace_partner, R.string.myplace_type_partner),
    MUSIC(R.drawable.myplace_music, R.string.myplace_type_music),
    KINDERGARTEN(R.drawable.myplace_kindergarten, R.string.myplace_type_kindergarten),
    SCHOOL(R.drawable.myplace_school, R.string.myplace_type_school),
    /**
     * This is the entity's default type, and isComplete requires a custom icon bitmap only for
     * this type.
     */
    OWN_PHOTO(R.drawable.myplace_own_photo, R.string.myplace_type_own_photo);
}
