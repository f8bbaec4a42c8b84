/*
 * Keeps one in-memory Member for the whole process, loaded from a private SharedPreferences file
 * when the singleton is first built and written back on every updateMember call. The first
 * construction derives a random AES key and stores it, Base64-encoded, under its own preference
 * entry. The password is stored encrypted with that key and decrypted on load, while the terms
 * flag, membership id and session id are stored as plain values. encryptPassword and
 * decryptPassword both read the stored key and take their IV from getIV, so a value written by one
 * reads back through the other, and on any failure each returns its input unchanged.
 */
package com.zendania.android.tsh.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zendania.android.tsh.model.Member;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * MemberService provides access to the member object.
 * The member object is in memory as long as the application is running
 * Encryption is used to store password in SharedPreferences
 */
public class MemberService {
	private static final String KEY = "key";
	private static final String PASSWORD = "password";
	private static final String MEMBERSHIP_ID = "membershipId";
	private static final String TCS_ACCEPTED = "tcsAccepted";
	private static final String SESSION_ID = "sessionId";
	private static final String MEMBER_DETAILS = "MemberDetails";
	private static final int KEY_LENGTH = 256;
	
	private Member member = null;
	private static MemberService instance = null;
	private SharedPreferences settings;
	
	/**
	 * Private, so callers must go through getInstance. Every stored field is read with a default
	 * (false or ""), so a fresh install yields a Member holding empty strings rather than nulls.
	 */
	private MemberService(Context context) {
		//get SharedPreferences object from the context
    	settings = context.getSharedPreferences(MEMBER_DETAILS, 0);
    	
    	// The key is created only when none is stored and before any decryption, so later runs
    	// reuse it and previously saved passwords still decrypt.
    	String keyString = settings.getString(KEY, null);
    	if (keyString == null) {
    		//generate the encrypt key and save it to SharedPreferences
    		generateKey();
    	}
    	boolean tcsAccepted = settings.getBoolean(TCS_ACCEPTED, false);
    	String membershipId = settings.getString(MEMBERSHIP_ID, "");
    	String password = settings.getString(PASSWORD, "");
    	String sessionId = settings.getString(SESSION_ID, "");
        
    	member = new Member();
    	member.setTCsAccepted(tcsAccepted);
    	member.setMembershipId(membershipId);
    	// The empty default is passed straight through, so no decryption is attempted when no
    	// password was ever saved.
    	member.setPassword(password.equals("") ? password : decryptPassword(password));
    	member.setSessionId(sessionId);
	}
	
	/**
	 * Builds a 32-byte key (KEY_LENGTH / 8 = 256 / 8) by hashing 16 random bytes with SHA-256,
	 * whose 32-byte digest fills the array exactly, then saves it Base64-encoded. If SHA-256 is
	 * unavailable, nothing is saved.
	 */
	private byte[] generateKey() {
		byte[] keyBytes = new byte[KEY_LENGTH / 8];
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] bytes = new byte[16];
			new SecureRandom().nextBytes(bytes);
			md.update(bytes);
			byte[] digest = md.digest();
			System.arraycopy(digest, 0, keyBytes, 0, keyBytes.length);
			String keyString = new String(Base64.encodeToString(keyBytes, Base64.DEFAULT));
			
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(KEY, keyString);
			// commit writes synchronously, so the key is in the preferences before the constructor
			// goes on to decrypt with it.
			editor.commit();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return keyBytes;
	}
	
	/**
	 * Created lazily, so the preferences of the context passed on the first call are used for the
	 * rest of the process, and later context arguments are ignored.
	 */
	public static MemberService getInstance(Context context) {
		if (instance == null)
        {
			instance = new MemberService(context);
        }
		return instance;
	}
	
	public Member getMember() {
		return member;
	}
	
	/**
	 * Replaces the held Member and saves all four fields in a single commit. The password goes
	 * through encryptPassword, which returns its input when it cannot encrypt.
	 */
	public void updateMember(Member member) {
		this.member = member;
        SharedPreferences.Editor editor = settings.edit();
        
        editor.putBoolean(TCS_ACCEPTED, member.isTCsAccepted());
        editor.putString(MEMBERSHIP_ID, member.getMembershipId());
        editor.putString(PASSWORD, encryptPassword(member.getPassword()));
        editor.putString(SESSION_ID, member.getSessionId());
        
        editor.commit();
	}
	
    /**
     * Encryption and decryption both take their IV from here, so the two must stay identical for
     * saved passwords to read back. AES in CBC mode needs exactly 16 bytes.
     */
    public AlgorithmParameterSpec getIV() {
		//Make sure the 16 size of initial vector for next time
		byte[] iv = new byte[] {0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0};
		IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
		return ivParameterSpec;
    }
    
    /**
     * Encrypts the UTF-8 bytes with AES/CBC/PKCS7Padding using the stored key and returns the
     * Base64 text. If no key is stored or any step throws, the input is returned as given.
     */
    private String encryptPassword(String plainText) {
    	String cipherText = plainText;
    	try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
			String keyString = settings.getString(KEY, null);
			if (keyString != null) {
				byte[] rawKey = Base64.decode(keyString, Base64.DEFAULT);
				SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES/CBC/PKCS7Padding");
				c.init(Cipher.ENCRYPT_MODE, skeySpec, getIV());
				
				byte[] encodedBytes = c.doFinal(plainText.getBytes("UTF-8"));
				cipherText = new String(Base64.encode(encodedBytes, Base64.DEFAULT), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return cipherText;
    }
    
    /**
     * Reverses encryptPassword: Base64-decodes, decrypts with the same key and IV, and reads the
     * bytes as UTF-8. On any exception the input is returned unchanged.
     */
    private String decryptPassword(String cipherText) {
    	String plainText = cipherText;
    	try {
    		Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
    		String keyString = settings.getString(KEY, null);
			if (keyString != null) {
				byte[] raw = Base64.decode(keyString, Base64.DEFAULT);
				SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES/CBC/PKCS7Padding");
				c.init(Cipher.DECRYPT_MODE, skeySpec, getIV());
				
				byte[] decrypted = Base64.decode(cipherText, Base64.DEFAULT);
				byte[] decodedBytes = (c.doFinal(decrypted));
	    		plainText = new String(decodedBytes, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return plainText;
    }
}
