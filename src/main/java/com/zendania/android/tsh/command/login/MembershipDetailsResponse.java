/*
 * Reply to the getMembershipDetails command, mapping the membershipDetail child of the command
 * element onto one field.
 */
package com.zendania.android.tsh.command.login;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.MembershipDetail;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class MembershipDetailsResponse extends CommandResponse {

	private static final long serialVersionUID = 3901260874422186866L;

	/**
	 * Required, so parsing a reply without a membershipDetail element throws rather than leaving
	 * the field null.
	 */
	@Element(name = "membershipDetail", required = true)
	private MembershipDetail membershipDetail;

	public MembershipDetailsResponse() {
		super("getMembershipDetails");
	}

	public MembershipDetail getMembershipDetail() {
		return membershipDetail;
	}

	public void setMembershipDetail(MembershipDetail membershipDetail) {
		this.membershipDetail = membershipDetail;
	}
}
