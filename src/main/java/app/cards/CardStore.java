/*
 * Static state shared by all classes: the list of loaded cards and the card currently on top.
 */
package app.cards;

import java.util.ArrayList;

import kotlin.jvm.JvmField;

public final class CardStore {
    @JvmField
    public static final ArrayList<Card> cards = new ArrayList<>();

    @JvmField
    public static Card topCard;
}
