package app.gift.sheet

/**
 * Data model for a single gift item shown in the gift list.
 * The no-argument constructor leaves all text properties null and all numbers 0.
 */
class GiftItem() {
    /** Gift ID, also used as the adapter's stable item ID. */
    var giftId: Int = 0
    /**
     * Unlike the text fields, price and quantity default to 0 rather than null when the
     * no-argument constructor is used.
     */
    var price: Int = 0
    var type: String? = null
    /** Display name of the gift. */
    var name: String? = null
    /** Rarity label, compared with the rarity string resources. */
    var rarity: String? = null
    /** Image of the gift. */
    var imageUrl: String? = null
    /** Short description of the gift. */
    var description: String? = null
    /** Shown as "x<quantity>" in the list. */
    var quantity: Int = 0

    /**
     * The name, rarity, image and description parameters are non-null here, so only type can
     * arrive null through this constructor.
     */
    constructor(
        type: String?,
        nameGift: String,
        giftId: Int,
        price: Int,
        quantity: Int,
        rareGift: String,
        imageGift: String,
        descGift: String
    ) : this() {
        this.giftId = giftId
        this.price = price
        this.type = type
        // Parameter names differ from the property names here, so no this. prefix is needed; the
        // others need it to avoid self-assignment.
        name = nameGift
        rarity = rareGift
        imageUrl = imageGift
        description = descGift
        this.quantity = quantity
    }
}
