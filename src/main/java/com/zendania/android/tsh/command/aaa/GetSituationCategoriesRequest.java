/*
 * Builds the getSituationCategories command, which identifies the member by club id and membership
 * number. Both values must be set before the request is written.
 */
package com.zendania.android.tsh.command.aaa;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Element;

/**
 * Request sent to get situation categories.
 */
public class GetSituationCategoriesRequest extends AbstractCommandMessage {

    private static final long serialVersionUID = 8771985595299095831L;

    /**
     * Required, so Simple XML fails to write or read the command while this value is null or the
     * element is missing.
     */
    @Element(required = true)
    private String clubId;

    /**
     * Also required, and follows the same rule as the club id.
     */
    @Element(required = true)
    private String membershipNumber;

    public GetSituationCategoriesRequest() {
        super("getSituationCategories");
    }

    public String getMembershipNumber() {
        return membershipNumber;
    }

    public void setMembershipNumber(String membershipNumber) {
        this.membershipNumber = membershipNumber;
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String pClubId) {
        this.clubId = pClubId;
    }
}
