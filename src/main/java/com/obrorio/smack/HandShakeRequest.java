/*
 * Sends a type 11 IQ whose value is the device id and returns the reply as a HandShakeIQ;
 * request() just delegates to fetchHandShake(). When there is both a reply and a resolver, each
 * contact relation in the reply gets its last invite time from the resolver, keyed by that
 * contact's map key.
 */
package com.obrorio.smack;

import com.jaldedor.vvm.connection.IConnection;
import com.obrorio.contact2.ContactRelation;

import java.util.Iterator;
import java.util.Map;

public final class HandShakeRequest extends IQRequest {
    private TimeResolver timeResolver;

    @Override
    public final VIQ request() throws Exception {
        return fetchHandShake();
    }

    /**
     * Maps a contact map key to the time stored as that contact's last invite time.
     */
    public interface TimeResolver {
        long resolve(String key);
    }

    private String deviceId = "";

    public HandShakeRequest(IConnection connection, String deviceId, TimeResolver ivr) {
        super(connection);
        this.deviceId = deviceId;
        this.timeResolver = ivr;
    }

    @Override
    protected final String getValue() {
        return deviceId;
    }

    @Override
    protected final int getType() {
        return 11;
    }

    public final HandShakeIQ fetchHandShake() throws Exception {
        HandShakeIQ handShakeIQ = (HandShakeIQ) super.request();
        // A null reply is returned as is, and without a resolver the contacts are left untouched.
        if (handShakeIQ != null && timeResolver != null) {
            Map<String, ContactRelation> stringContactRelationMap = handShakeIQ.getContacts();
            Iterator<String> iterator = stringContactRelationMap.keySet().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                ContactRelation relation = stringContactRelationMap.get(key);
                relation.setLastInviteTime(timeResolver.resolve(key));
            }
        }

        return handShakeIQ;
    }
}
