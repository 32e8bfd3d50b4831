/*
 * Applies a refreshed user profile. On resCode 200 it copies several fields into string settings,
 * flattens the emergency SMS list into numbered keys, adopts the reply as the shared user details
 * and then signals GMSUserRefreshDone. The writes happen in sequence before the callback, so a
 * field missing part-way leaves the earlier settings written while the callback never fires.
 */
package com.projects.gms.base;

import com.projects.gms.events.GMSUserRefreshDone;
import com.projects.gms.events.GMSUserSignUpResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * On resCode 200 this stores the refreshed details on GMSUser.user and reports refreshDone(null,
 * true). Any other code reports the "reason" text, or "Message" when there is no reason.
 */
class RefreshResultHandler
implements GMSUserSignUpResult {
    /**
     * Written into the stored details under UserId after they are replaced by the reply.
     */
    private final String userId;
    private final GMSUserRefreshDone event;
    final GMSUser gmsUser;

    RefreshResultHandler(GMSUser gmsUser, String userId, GMSUserRefreshDone gMSUserRefreshDone) {
        this.gmsUser = gmsUser;
        this.userId = userId;
        this.event = gMSUserRefreshDone;
    }

    @Override
    public void signUpResult(JSONObject userDetails) {
        try {
            int resCode = userDetails.getInt("resCode");
            if (resCode == 200) {
                // holderName goes to this handler's own GMSUser, whereas the next three settings
                // go to the static GMSUser.user instance.
                this.gmsUser.setString("holderName", userDetails.getString("holderName"));
                // isNull is true both for a missing key and for a JSON null, so either case skips
                // the flattening.
                if (!userDetails.isNull("EmergencySms")) {
                    JSONArray smsNumbers = userDetails.getJSONArray("EmergencySms");
                    // Flattens EmergencySms into 1-based keys. For example, ["a","b"] becomes
                    // sms1="a" and sms2="b".
                    int i = 1;
                    // Runs from 1 to the length inclusive while reading index i - 1; an empty
                    // array adds no keys.
                    while (i <= smsNumbers.length()) {
                        userDetails.put("sms" + i, smsNumbers.getString(i - 1));
                        ++i;
                    }
                }
                // Each of these three getString calls throws if its key is absent, abandoning the
                // refresh after holderName was already set.
                GMSUser.user.setString("OrganizationLink", userDetails.getString("OrganizationLink"));
                GMSUser.user.setString("orgEmerPhone", userDetails.getString("orgEmerPhone"));
                GMSUser.user.setString("OrganizationVideoChatAccount", userDetails.getString("OrganizationVideoChatAccount"));
                // The response object itself becomes userDetails, so the sms keys and the UserId
                // added next are stored on it.
                GMSUser.user.userDetails = userDetails;
                // Put after the assignment so UserId lands on the stored object, overwriting any
                // UserId the reply carried.
                GMSUser.user.userDetails.put("UserId", this.userId);
                // Success passes null as the message, not the empty string used by several other
                // handlers.
                this.event.refreshDone(null, true);
            } else if (userDetails.has("reason")) {
                this.event.refreshDone(userDetails.getString("reason"), false);
            } else {
                this.event.refreshDone(userDetails.getString("Message"), false);
            }
        } catch (Exception e) {
            // also a null reply: the request failed
            e.printStackTrace();
        }
    }
}
