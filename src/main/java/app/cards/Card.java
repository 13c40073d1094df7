/*
 * Holds the profile data for one swipe card. Every field is final except photo, which starts null
 * and is set later, and seen, which starts false.
 */
package app.cards;

import android.graphics.Bitmap;

public final class Card {
    public final String userId;
    public final String city;
    /**
     * Boxed, so it may be null. CardLongClickListener concatenates it into a caption, where a null
     * would appear as the text "null".
     */
    public final Integer age;
    public final String gender;
    /**
     * Not set by the constructor. CardLongClickListener passes it to the verification sheet as is,
     * so it may still be null then.
     */
    public Bitmap photo;
    public final String displayName;
    public final int rating;
    public final String status;
    public final String lookingFor;
    public final String relationship;
    public final String interests;
    public final String occupation;
    public final String education;
    public final String religion;
    public boolean seen;
    public final String country;
    /**
     * Boxed, so a card can carry no distance at all.
     */
    public final Integer distance;
    public final boolean verified;
    public final String profileUrl;

    /**
     * Fields are copied one for one, except photo and seen, which always get their fixed initial
     * values.
     */
    public Card(String userId, String city, Integer age, String gender, String displayName, int rating, String status, String lookingFor, String relationship, String interests, String occupation, String education, String religion, String title, String country, Integer distance, boolean verified, String profileUrl) {
        this.userId = userId;
        this.city = city;
        this.age = age;
        this.gender = gender;
        this.photo = null;
        this.displayName = displayName;
        this.rating = rating;
        this.status = status;
        this.lookingFor = lookingFor;
        this.relationship = relationship;
        this.interests = interests;
        this.occupation = occupation;
        this.education = education;
        this.religion = religion;
        this.seen = false;
        this.country = country;
        this.distance = distance;
        this.verified = verified;
        this.profileUrl = profileUrl;
    }
}
