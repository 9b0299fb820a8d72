/*
 * Holds one member entry as three text values and three boolean flags, all plain bean properties,
 * plus a helper that turns the id into a key with whitespace and punctuation removed.
 */
package com.fenrilix.me4uchat.model;

/**
 * A member row of a group being created or viewed (CreateCampaignGroupAdapter,
 * GroupWithrawAdapter): the member's phone as id, name, image path and the admin, added and selected
 * flags. Firebase maps it through the public no-argument constructor and the getters/setters.
 */
public class CreateGroup {
    private String id;
    private String name;
    private String imgUrl;
    /**
     * The flags default to false, so a fresh member is not admin, not added and not selected.
     */
    private boolean admin;
    private boolean isadded;
    private boolean selected;

    public CreateGroup() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isIsadded() {
        return isadded;
    }

    public void setIsadded(boolean isadded) {
        this.isadded = isadded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The id without whitespace or the characters Firebase keys refuse, as MainChat.getFormatedId
     * gives it.
     */
    public String getFormatedId() {
        // Whitespace is removed first, then characters such as . # $ + / and quotes; for example,
        // an id of "a b.c#d" becomes "abcd". The id must be set first, since a null id throws
        // NullPointerException.
        return id.replaceAll("\\s", "").replaceAll("[|#$.?*<\\\":>+\\\\[\\\\]/']", "");
    }

    /**
     * The same value as setImgUrl; GroupWithrawAdapter stores the member's image path through
     * this name.
     */
    public void setImageUrl(String imageUrl) {
        this.imgUrl = imageUrl;
    }
}
