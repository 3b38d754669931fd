/*
 * Guesses a reminder's category from its title and pairs categories with icons. pickCategory
 * lowercases the title, scans mCtgWords (keyword to category string resource id) and returns the
 * localized name of the first category whose keyword it finds. mCtgMap keys the same string
 * resource ids to drawable ids, and every category reachable through mCtgWords has an entry there.
 */
package com.nordarel.reminder

import android.content.Context

/**
 * Keys are lowercase and matched as substrings, not whole words, so 'meet' also fires inside
 * 'meeting' and 'call' inside 'recall'; a key may hold a space. Being a HashMap, its iteration
 * order is unspecified, so when a title holds keywords of two categories the winner is not set by
 * the order written here.
 */
private val mCtgWords = hashMapOf<String, Int>(
    "позвонить" to R.string.ctg_call,
    "звонок" to R.string.ctg_call,
    "созвониться" to R.string.ctg_call,
    "созвон" to R.string.ctg_call,
    "перезвонить" to R.string.ctg_call,
    "call" to R.string.ctg_call,
    "chiama" to R.string.ctg_call,
    "chiamata" to R.string.ctg_call,
    "письмо" to R.string.ctg_mail,
    "mail" to R.string.ctg_mail,
    "встреча" to R.string.ctg_meeting,
    "встретиться" to R.string.ctg_meeting,
    "meet" to R.string.ctg_meeting,
    "meeting" to R.string.ctg_meeting,
    "магазин" to R.string.ctg_shop,
    "заказ" to R.string.ctg_shop,
    "доставка" to R.string.ctg_shop,
    "shopping" to R.string.ctg_shop,
    "delivery" to R.string.ctg_shop,
    "consegna" to R.string.ctg_shop,
    "кафе" to R.string.ctg_dining,
    "ресторан" to R.string.ctg_dining,
    "завтрак" to R.string.ctg_dining,
    "обед" to R.string.ctg_dining,
    "ужин" to R.string.ctg_dining,
    "сварить" to R.string.ctg_dining,
    "пожарить" to R.string.ctg_dining,
    "cafe" to R.string.ctg_dining,
    "restaurant" to R.string.ctg_dining,
    "breakfast" to R.string.ctg_dining,
    "lunch" to R.string.ctg_dining,
    "dinner" to R.string.ctg_dining,
    "день рождения" to R.string.ctg_birthday,
    "birthday" to R.string.ctg_birthday,
    "compleanno" to R.string.ctg_birthday
)

/**
 * Holds more categories than mCtgWords can produce; those without keywords, such as ctg_home or
 * ctg_pills, have icons but pickCategory never returns them.
 */
val mCtgMap = hashMapOf<Int, Int>(
    R.string.ctg_call to R.drawable.ic_call_black_24dp,
    R.string.ctg_mail to R.drawable.ic_mail_black_24dp,
    R.string.ctg_home to R.drawable.ic_home_black_24dp,
    R.string.ctg_shop to R.drawable.ic_cart_outline_black_24dp,
    R.string.ctg_pills to R.drawable.ic_pill_black_24dp,
    R.string.ctg_finance to R.drawable.ic_paid_black_24dp,
    R.string.ctg_birthday to R.drawable.ic_cake_black_24dp,
    R.string.ctg_vacation to R.drawable.ic_beach_black_24dp,
    R.string.ctg_sport to R.drawable.ic_weight_lifter_black_24dp,
    R.string.ctg_departure to R.drawable.ic_departure_black_24dp,
    R.string.ctg_study to R.drawable.ic_book_black_24dp,
    R.string.ctg_repair to R.drawable.ic_paint_black_24dp,
    R.string.ctg_dining to R.drawable.ic_dining_black_24dp,
    R.string.ctg_movie to R.drawable.ic_movies_black_24dp,
    R.string.ctg_entertainment to R.drawable.ic_drama_masks_black_24dp,
    R.string.ctg_outdoor to R.drawable.ic_outdoor_grill_black_24dp,
    R.string.ctg_tour to R.drawable.ic_terrain_black_24dp,
    R.string.ctg_baby to R.drawable.ic_child_black_24dp,
    R.string.ctg_pet to R.drawable.ic_dog_black_24dp,
    R.string.ctg_meeting to R.drawable.ic_group_black_24dp,
    R.string.ctg_business to R.drawable.ic_business_black_24dp,
    R.string.ctg_car to R.drawable.ic_car_black_24dp,
    R.string.ctg_doctor to R.drawable.ic_doctor_black_24dp,
    R.string.ctg_romance to R.drawable.ic_heart_black_24dp,
    R.string.ctg_relaxation to R.drawable.ic_yoga_black_24dp,
    R.string.ctg_computer to R.drawable.ic_computer_black_24dp,
    R.string.ctg_club to R.drawable.ic_nightlife_black_24dp,
    R.string.ctg_competitions to R.drawable.ic_stadium_black_24dp,
    R.string.ctg_family to R.drawable.ic_family_black_24dp,
    R.string.ctg_beauty to R.drawable.ic_face_man_shimmer
)

/**
 * Returns null when context or title is null or no keyword occurs; otherwise the name comes from
 * context resources, so it is in the current locale rather than being the matched keyword.
 */
fun pickCategory(context: Context?, title: String?): String? {
    // lowercase() uses the invariant locale, and since every key is lowercase the match is
    // case-insensitive: 'Call Bob' hits 'call'.
    title?.lowercase()?.let { _title ->
        context?.let { _context ->
            mCtgWords.forEach {
                if (_title.contains(it.key))
                    // forEach is inline, so this return leaves pickCategory itself at the first
                    // hit instead of moving on to the next entry.
                    return _context.resources.getString(it.value)
            }
        }
    }
    return null
}
