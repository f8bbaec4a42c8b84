/*
 * Ordered access levels, each with an id string and a display name. Every level except MemberAdmin
 * ranks by declaration order, and that order drives both the role lists and the access checks.
 */
package com.zendania.android.tsh.command.session;

public enum AccessLevel {
	ChangePasswordOnly("0",""),
	Level1("1","Level 1 (No device)"),
	Level2("2","Level 2 (Bluetooth Device)"),
	Level3("3","Level 3 (Halo Device)"),
	MemberAdmin("Admin","");
	String id;
	String name;
	
	private AccessLevel(String id, String name){
		this.id = id;
		this.name = name;
	}
		
	public String getId(){
		return id;
	}
	
	/**
	 * A non-admin level gets a role for itself and for each lower level. For example, Level2
	 * (ordinal 2) yields ROLE_ChangePasswordOnly, ROLE_Level1 and ROLE_Level2. This relies on
	 * MemberAdmin being declared last.
	 */
	public String[] getAuthorityRoles(){
		if (this == MemberAdmin){
			return new String[]{"ROLE_"+MemberAdmin.name()};
		}
		else{
			int n = this.ordinal();
			String[] authorites = new String[n+1];
			for (int i=n;i>=0;i--) {
				authorites[i] = "ROLE_"+values()[i].name();
			}			
			return authorites;
		}
	}
	
	/**
	 * MemberAdmin can reach only MemberAdmin, and no other level can reach it. Otherwise the
	 * higher ordinal passes, so Level3 can access Level1 but Level1 cannot access Level3.
	 */
	public boolean canAccess(AccessLevel accessLevel){
		if(this == MemberAdmin){
			return accessLevel == MemberAdmin ? true : false;
		}
		else{
			if (accessLevel == MemberAdmin){
				return false;
			}
			else{
				return this.ordinal() >= accessLevel.ordinal();				
			}
		}
	}
	
	/**
	 * Matches on the id string, so "2" gives Level2. An unknown or null id matches nothing and
	 * throws IllegalArgumentException.
	 */
	public static AccessLevel fromId(String id) {
        for(AccessLevel e : values()) {
            if(e.getId().equals(id)) return e;
        }
        throw new IllegalArgumentException("Invalid Id:"+id);
    }

	public String getName() {
		return name;
	}

	/**
	 * Enum constants are shared, so this changes the name seen everywhere that constant is used.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
}
