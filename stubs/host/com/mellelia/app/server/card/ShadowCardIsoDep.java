package com.mellelia.app.server.card;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;

/**
 * Robolectric shadow (test device, not a real reader): IsoDep.transceive goes to the {@link TransitCard}
 * whose tag it was made from; a card no longer held to the phone is a lost tag. Tests add it with
 * {@code @Config(shadows = ShadowCardIsoDep.class)}.
 */
@Implements(IsoDep.class)
public class ShadowCardIsoDep extends ShadowIsoDep {

    private Tag tag;

    @Implementation
    @Override
    protected void __constructor__(Tag tag) {
        this.tag = tag;
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        // Works without connect(), unlike Android's IsoDep, which throws IllegalStateException
        // until connect() is called.
        TransitCard card = TransitCard.forTag(tag);
        if (card == null) {
            throw new TagLostException();
        }
        return card.transceive(data);
    }
}
