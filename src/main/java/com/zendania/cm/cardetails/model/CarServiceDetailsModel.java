/*
 * Keeps a car's last service (date, kilometres, last-reported value) and its service centre (name,
 * info, addresses, phones). Both constructors are package-private, so instances come from within
 * the package, as CarDetailsModel does, filling them through populate and copying them through the
 * copy constructor. Setters compare old and new values with null-as-empty equality and set edited
 * only on a real change; populate, setAddresses and setPhones never set it. The single-address and
 * single-phone accessors read and write only the first list entry, creating the containers on
 * demand.
 */
package com.zendania.cm.cardetails.model;

import com.zendania.android.tsh.model.Address;
import com.zendania.android.tsh.model.Addresses;
import com.zendania.android.tsh.model.Phone;
import com.zendania.android.tsh.model.Phones;
import com.zendania.android.tsh.model.cardetails.CarServiceDetails;
import com.zendania.android.tsh.model.cardetails.ServiceCentre;

import java.util.ArrayList;

public class CarServiceDetailsModel
{
  String serviceDate = null;
  String serviceKms = null;
  String lastReported = null;
  String centreName = null;
  String centreInfo = null;
  Addresses addresses = null;
  Phones phones = null;
  /**
   * Read directly by CarDetailsModel.isServiceDetailsEdited.
   */
  boolean edited = false;
  
  CarServiceDetailsModel()
  {
  }

  /**
   * Rebuilds each Address and Phone field by field into new lists, so editing the copy's entries
   * in place, as setPhone does, leaves the source's entries unchanged. A null container in the
   * source stays null here.
   */
  CarServiceDetailsModel(CarServiceDetailsModel other)
  {
    this.serviceDate = other.serviceDate;
    this.serviceKms = other.serviceKms;
    this.lastReported = other.lastReported;
    this.centreName = other.centreName;
    this.centreInfo = other.centreInfo;
    if (other.addresses != null)
    {
      addresses = new Addresses();
      if (other.addresses.getAddress() != null)
      {
        addresses.setAddress(new ArrayList<Address> ());
        for (int i=0; i<other.addresses.getAddress().size(); i++)
        {
          Address addr1 = other.addresses.getAddress().get(i);
          Address addr2 = new Address();
          addr2.setPostcode(addr1.getPostcode());
          addr2.setState(addr1.getState());
          addr2.setStreet(addr1.getStreet());
          addr2.setSuburb(addr1.getSuburb());
          addr2.setType(addr1.getType());
          
          addresses.getAddress().add(addr2);
        }
      }
    }
    if (other.phones != null)
    {
      phones = new Phones();
      if (other.phones.getPhone() != null)
      {
        phones.setPhone(new ArrayList<Phone> ());
        for (int i=0; i<other.phones.getPhone().size(); i++)
        {
          Phone ph1 = other.phones.getPhone().get(i);
          Phone ph2 = new Phone();
          ph2.setNumber(ph1.getNumber());
          ph2.setPreferred(ph1.isPreferred());
          ph2.setSms(ph1.isSms());
          ph2.setType(ph1.getType());
          
          phones.getPhone().add(ph2);
        }
      }
    }
    
    // A copy always starts unedited, even when the source was edited.
    edited = false;
  }
  
  /**
   * Either argument may be null, in which case its fields keep their earlier values. Centre
   * containers are stored as given, not copied, and nothing is marked edited.
   */
  void populate(CarServiceDetails srvDetails, ServiceCentre centre)
  {
    if (srvDetails != null)
    {
      this.serviceDate = srvDetails.getServiceDate();
      this.serviceKms = srvDetails.getServiceKms();
      this.lastReported = srvDetails.getLastReported();
    }
    if (centre != null)
    {
      this.centreName = centre.getName();
      this.centreInfo = centre.getInfo();
      this.addresses = centre.getAddresses();
      this.phones = centre.getPhones();
    }
  }
  
  public String getServiceDate()
  {
    return this.serviceDate;
  }
  
  public void setServiceDate(String val)
  {
    if (!equal(serviceDate, val))
    {
      this.serviceDate = val;
      edited = true;
    }
  }

  public String getServiceKms()
  {
    return this.serviceKms;
  }
  
  public void setServiceKms(String val)
  {
    if (!equal(serviceKms, val))
    {
      this.serviceKms = val;
      edited = true;
    }
  }
  
  public String getLastReported()
  {
    return this.lastReported;
  }
  
  public void setLastReported(String val)
  {
    if (!equal(lastReported, val))
    {
      lastReported = val;
      edited = true;
    }
  }

  public String getCentreName()
  {
    return this.centreName;
  }
  
  public void setCentreName(String val)
  {
    if (!equal(centreName, val))
    {
      this.centreName = val;
      edited = true;
    }
  }

  public String getCentreInfo()
  {
    return this.centreInfo;
  }
  
  public void setCentreInfo(String val)
  {
    if (!equal(centreInfo, val))
    {
      this.centreInfo = val;
      edited = true;
    }
  }

  /**
   * Replaces the whole container without marking the model edited.
   */
  public void setAddresses(Addresses val)
  {
    this.addresses = val;
  }
  
  public Addresses getAddresses()
  {
    return this.addresses;
  }
  
  /**
   * Returns the first address, or null when there is none; a non-null container must hold a
   * non-null list here.
   */
  public Address getAddress()
  {
    return ((addresses != null) && ((addresses.getAddress().size() != 0)) ? 
        addresses.getAddress().get(0) : null);
  }
  
  /**
   * Makes sure the container and list exist, then adds val as the only entry when the list is
   * empty, or replaces the first entry when it differs. Type isn't compared, so an address that
   * differs only in type is not stored.
   */
  public void setAddress(Address val)
  {
    if (addresses == null)
    {
      addresses = new Addresses();
    }
    if (addresses.getAddress() == null)
    {
      ArrayList<Address> addrList = new ArrayList<Address>();
      addresses.setAddress(addrList);
    }
    if (addresses.getAddress().size() == 0)
    {
      addresses.getAddress().add(val);
      edited = true;
    }
    else if (!equal(val, addresses.getAddress().get(0)))
    {
      addresses.getAddress().set(0, val);
      edited = true;
    }
  }
  
  public void setPhones(Phones val)
  {
    this.phones = val;
  }
  
  public Phones getPhones()
  {
    return this.phones;
  }
  
  /**
   * Returns the first phone's number, or null when no phones container is held.
   */
  public String getPhone()
  {
    return ((phones != null) && ((phones.getPhone().size() != 0)) ? 
        phones.getPhone().get(0).getNumber() : null);
  }
  
  /**
   * With an empty list, adds a new entry of type Home holding val; otherwise changes only the
   * first entry's number in place, and only when it differs.
   */
  public void setPhone(String val)
  {
    if (phones == null)
    {
      phones = new Phones();
    }
    if (phones.getPhone() == null)
    {
      ArrayList<Phone> phoneList = new ArrayList<Phone>();
      phones.setPhone(phoneList);
    }
    if (phones.getPhone().size() == 0)
    {
      Phone ph = new Phone();
      ph.setType("Home");
      ph.setNumber(val);
      phones.getPhone().add(ph);
      edited = true;
    }
    else if (!equal(val, phones.getPhone().get(0).getNumber()))
    {
      phones.getPhone().get(0).setNumber(val);
      edited = true;
    }
  }
  
  /**
   * Treats null and empty as equal: equal(null, "") is true, so clearing a field that was never
   * set doesn't count as an edit.
   */
  private boolean equal(String val1, String val2)
  {
    if (val1 == val2)
    {
      return true;
    }
    if (val1 == null)
    {
      val1 = "";
    }
    if (val2 == null)
    {
      val2 = "";
    }
    
    return val1.equals(val2);
  }
  
  /**
   * Two null addresses match, but one null never does. Only street, suburb, postcode and state are
   * compared, each with the null-as-empty rule.
   */
  private boolean equal(Address val1, Address val2)
  {
    if (val1 == val2)
    {
      return true;
    }
    if ((val1 != null) && (val2 != null))
    {
      boolean res = 
        equal(val1.getStreet(), val2.getStreet()) &&
        equal(val1.getSuburb(), val2.getSuburb()) &&
        equal(val1.getPostcode(), val2.getPostcode()) &&
        equal(val1.getState(), val2.getState());
      
      return res;
    }
    return false;
  }
}
