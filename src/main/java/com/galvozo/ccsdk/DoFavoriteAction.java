/*
 * Command listener value object that records whether a favorite is added; two instances are equal
 * exactly when their add flags match.
 */
package com.galvozo.ccsdk;

public final class DoFavoriteAction implements CommandListener {

    public final boolean add;

    public DoFavoriteAction(boolean add) {
        this.add = add;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DoFavoriteAction)) return false;
        DoFavoriteAction other = (DoFavoriteAction) obj;
        if (add != other.add) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Only two hash values exist: 1 when adding and 0 otherwise.
        return add ? 1 : 0;
    }

    @Override
    public final String toString() {
        return "MusicStateControlDoFavoriteAction(add=" + add + ")";
    }


}
