/*
 * Holds one client's record and carries it three ways: as an ORMLite row in the clients table, as
 * Gson JSON, and as an Android Parcel. Multi-valued data such as phones, cards, vehicles,
 * services, prices and week days is stored as JSON array text in string columns. The matching List
 * fields are filled by Gson straight from incoming JSON, or parsed from that text on first use by
 * the list getters and then cached. Parallel getters return the same text as org.json JSONArray,
 * falling back to an empty array on any parse error, and display getters reformat it for screens.
 */
package br.com.selrino.gestor.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.enums.EnumFrequency;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@DatabaseTable(tableName = Client.TABLE_NAME)
public class Client implements Parcelable {

    public static final String TABLE_NAME = "clients";

    public static final String CLIENT_ID_COLUMN = "clientId";
    public static final String NAME_COLUMN = "name";
    public static final String DOCUMENT_ID_COLUMN = "documentId";
    public static final String CLIENT_TYPEID_COLUMN = "clientTypeId";
    public static final String DOCUMENT_ID_TYPE_COLUMN = "documentIdType";
    public static final String EMAIL_COLUMN = "email";
    public static final String STREET_COLUMN = "street";
    public static final String STREET_COMPLEMENT_COLUMN = "streetComplement";
    public static final String STREET_NUMBER_COLUMN = "streetNumber";
    public static final String STREET_NUMBER_AS_STRING_COLUMN = "streetNumberAsString";
    public static final String DISTRICT_COLUMN = "district";
    public static final String CITY_COLUMN = "city";
    public static final String ADDRESS_CODE_COLUMN = "postalCode";
    public static final String STATE_COLUMN = "state";
    public static final String VEHICLES_COLUMN = "vehicles";
    public static final String CARDS_COLUMN = "cards";
    public static final String SERVICES_COLUMN = "services";
    public static final String SERVICES_LINK_COLUMN = "servicesLink";
    public static final String TYPE_PRICES_COLUMN = "typePrices";
    public static final String TYPE_PRICES_LINK_COLUMN = "typePricesLink";
    public static final String PHONES_COLUMN = "phones";
    public static final String FREQUENCY_COLUMN = "frequencyId";
    public static final String AMOUNT_COLUMN = "amount";
    public static final String CONTRACT_DUE_DATE_COLUMN = "contractDueDate";
    public static final String INVOICE_DUE_DAY_COLUMN = "invoiceDueDay";
    public static final String CLOSING_DAYS_COLUMN = "closingDays";
    public static final String TOLERANCE_DAYS_COLUMN = "toleranceDays";
    public static final String PERIOD_COLUMN = "period";
    public static final String START_TIME_COLUMN = "startTime";
    public static final String END_TIME_COLUMN = "endTime";
    public static final String WEEK_DAYS_PERMISSION_COLUMN = "weekDaysPermission";
    public static final String RESTRICTION_TYPE_PRICE_COLUMN = "restrictionTypePrice";
    public static final String VACANCIES_COLUMN = "vacancies";
    public static final String SYNCED_FLAG = "synced";
    public static final String COMMENTS = "comments";
    public static final String DATE_OF_BIRTH = "dateOfBirth";

    /**
     * Android calls createFromParcel to rebuild a Client from the bytes written by writeToParcel,
     * and newArray when it needs a typed array of them.
     */
    public static final Parcelable.Creator<Client> CREATOR = new Parcelable.Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel source) {
            return new Client(source);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };
    /**
     * Primary key with generation turned off, so the caller must set clientId before the row is
     * created; two objects with the same id address the same row.
     */
    @DatabaseField(generatedId = false, id = true)
    @Expose
    private String clientId;

    @DatabaseField
    @Expose
    private String name;

    @DatabaseField
    @Expose
    private String email;

    @DatabaseField
    @Expose
    private String documentId;

    @DatabaseField
    @Expose
    private int documentIdType;

    @DatabaseField
    @Expose
    private String street;

    /**
     * Stored in a column named streetNumberAsString, but read from and written to JSON under the
     * key streetNumber; setStreetNumber and getStreetNumber use this field.
     */
    @SerializedName("streetNumber")
    @DatabaseField
    @Expose
    private String streetNumberAsString;

    @DatabaseField
    @Expose
    private String streetComplement;

    @DatabaseField
    @Expose
    private String district;

    @DatabaseField
    @Expose
    private String city;

    @DatabaseField
    @Expose
    private String state;

    @DatabaseField
    @Expose
    private String postalCode;

    /**
     * Holds the phones as JSON array text for the database column, and takes the JSON key
     * phonesAsString so that a real phones array in JSON lands in phonesList instead.
     */
    @SerializedName("phonesAsString")
    @DatabaseField
    @Expose
    private String phones;

    @SerializedName("phones")
    @Expose
    private List<String> phonesList;

    @DatabaseField
    @Expose
    private double amount;

    @DatabaseField
    @Expose
    private String contractDueDate;

    @DatabaseField
    @Expose
    private int closingDays;

    @DatabaseField
    @Expose
    private int invoiceDueDay;

    @DatabaseField
    @Expose
    private int toleranceDays;

    @DatabaseField
    @Expose
    private long period;

    @DatabaseField
    @Expose
    private String startTime;

    @DatabaseField
    @Expose
    private String endTime;

    @DatabaseField
    @Expose
    private String restrictionTypePrice;

    @DatabaseField
    @Expose
    private int clientTypeId;

    /**
     * Same pattern as phones: the text form is persisted under the key typePricesLinkAsString,
     * while the list under typePricesLink lives only in JSON and memory.
     */
    @SerializedName("typePricesLinkAsString")
    @DatabaseField
    @Expose
    private String typePricesLink;

    @SerializedName("typePricesLink")
    @Expose
    private List<String> typePricesLinkList;

    /**
     * The list counterpart of this text is servicesLinkList, which is parsed as integers rather
     * than strings.
     */
    @SerializedName("servicesLinkAsString")
    @DatabaseField
    @Expose
    private String servicesLink;

    @SerializedName("cardsAsString")
    @DatabaseField
    @Expose
    private String cards;

    @SerializedName("vehiclesAsString")
    @DatabaseField
    @Expose
    private String vehicles;

    @SerializedName("weekDaysPermissionAsString")
    @DatabaseField
    @Expose
    private String weekDaysPermission;

    @DatabaseField
    @Expose
    private int vacancies;

    @DatabaseField
    @Expose
    private int frequencyId;

    @DatabaseField
    @Expose
    private double penalty;

    @DatabaseField
    @Expose
    private int penaltyType;

    @DatabaseField
    private int synced;

    @SerializedName("typePricesAsString")
    @DatabaseField
    @Expose
    private String typePrices;

    @SerializedName("servicesAsString")
    @DatabaseField
    @Expose
    private String services;

    @DatabaseField
    @Expose
    private String comments;

    @SerializedName("vehicles")
    @Expose
    private List<String> vehiclesList;

    @SerializedName("typePrices")
    @Expose
    private List<String> typePricesList;

    /**
     * This and the three integer lists after it are not written to the Parcel, so after parceling
     * they are null until their getters re-parse the text fields.
     */
    @SerializedName("services")
    @Expose
    private List<Integer> servicesList;

    @SerializedName("servicesLink")
    @Expose
    private List<Integer> servicesLinkList;

    @SerializedName("weekDaysPermission")
    @Expose
    private List<Integer> weekDaysPermissionList;

    @SerializedName("cards")
    @Expose
    private List<Integer> cardsList;

    /**
     * Neither persisted nor exposed, so only the setter and the Parcel carry it;
     * getFirstPaymentDate turns null into an empty string.
     */
    private String firstPaymentDate;

    @DatabaseField
    @Expose
    private String dateOfBirth;

    /**
     * ORMLite needs this no-argument constructor to build instances from rows, and Gson can use it
     * when deserializing.
     */
    public Client() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; because Parcel fields have no
     * names, any change to one method's order must be made in the other too.
     */
    protected Client(Parcel in) {
        this.clientId = in.readString();
        this.name = in.readString();
        this.email = in.readString();
        this.documentId = in.readString();
        this.documentIdType = in.readInt();
        this.street = in.readString();
        this.streetNumberAsString = in.readString();
        this.streetComplement = in.readString();
        this.district = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.postalCode = in.readString();
        this.phones = in.readString();
        this.amount = in.readDouble();
        this.contractDueDate = in.readString();
        this.closingDays = in.readInt();
        this.invoiceDueDay = in.readInt();
        this.toleranceDays = in.readInt();
        this.period = in.readLong();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.restrictionTypePrice = in.readString();
        this.clientTypeId = in.readInt();
        this.typePricesLink = in.readString();
        this.servicesLink = in.readString();
        this.cards = in.readString();
        this.vehicles = in.readString();
        this.weekDaysPermission = in.readString();
        this.vacancies = in.readInt();
        this.frequencyId = in.readInt();
        this.penalty = in.readDouble();
        this.penaltyType = in.readInt();
        this.synced = in.readInt();
        this.typePrices = in.readString();
        this.services = in.readString();
        this.comments = in.readString();
        // createStringArrayList gives null when a null list was written, so these four lists keep
        // their null or non-null state across the parcel.
        this.phonesList = in.createStringArrayList();
        this.typePricesLinkList = in.createStringArrayList();
        this.vehiclesList = in.createStringArrayList();
        this.typePricesList = in.createStringArrayList();
        this.firstPaymentDate = in.readString();
        this.dateOfBirth = in.readString();
    }

    /**
     * Writes the text forms of every multi-valued field, but only four of the List forms; the
     * integer lists are rebuilt later from text.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clientId);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.documentId);
        dest.writeInt(this.documentIdType);
        dest.writeString(this.street);
        dest.writeString(this.streetNumberAsString);
        dest.writeString(this.streetComplement);
        dest.writeString(this.district);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.postalCode);
        dest.writeString(this.phones);
        dest.writeDouble(this.amount);
        dest.writeString(this.contractDueDate);
        dest.writeInt(this.closingDays);
        dest.writeInt(this.invoiceDueDay);
        dest.writeInt(this.toleranceDays);
        dest.writeLong(this.period);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.restrictionTypePrice);
        dest.writeInt(this.clientTypeId);
        dest.writeString(this.typePricesLink);
        dest.writeString(this.servicesLink);
        dest.writeString(this.cards);
        dest.writeString(this.vehicles);
        dest.writeString(this.weekDaysPermission);
        dest.writeInt(this.vacancies);
        dest.writeInt(this.frequencyId);
        dest.writeDouble(this.penalty);
        dest.writeInt(this.penaltyType);
        dest.writeInt(this.synced);
        dest.writeString(this.typePrices);
        dest.writeString(this.services);
        dest.writeString(this.comments);
        dest.writeStringList(this.phonesList);
        dest.writeStringList(this.typePricesLinkList);
        dest.writeStringList(this.vehiclesList);
        dest.writeStringList(this.typePricesList);
        dest.writeString(this.firstPaymentDate);
        dest.writeString(this.dateOfBirth);
    }

    /**
     * Returns 0 because no file descriptors or other special objects are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getClientId() {
        return clientId;
    }

    public String getName() {
        return name;
    }

    public String getContractDueDate() {
        return this.contractDueDate;
    }

    /**
     * Turns JSON array text into a readable list; for example the text ["12","34"] loses its
     * brackets and quotes to give 12,34, and comma spacing then gives "12, 34". Null cards give
     * "".
     */
    public String getCardsString() {
        if (cards != null) {
            String result = this.cards.replace("[", "");
            result = result.replace("]", "");
            result = result.replace("\"", "");
            result = result.replace(",", ", ");
            return result;
        } else {
            return "";
        }
    }

    public String getEmail() {
        return this.email;
    }

    public String getDocumentId() {
        return this.documentId;
    }

    public String getStreet() {
        return this.street;
    }

    public String getStreetNumber() {
        return this.streetNumberAsString;
    }

    public String getStreetComplement() {
        return this.streetComplement;
    }

    public String getDistrict() {
        return this.district;
    }

    public String getCity() {
        return this.city;
    }

    public String getState() {
        return this.state;
    }

    /**
     * These numeric getters box the primitive fields, so they never return null; an unset value
     * reads as 0.
     */
    public Integer getClosingDays() {
        return closingDays;
    }

    public Double getAmount() {
        return this.amount;
    }

    /**
     * Joins the vehicle entries in upper case with ", " between them; null, empty or unparseable
     * vehicle text gives "". An element that getString cannot read is logged and skipped.
     */
    public String getVehiclesString() {
        JSONArray vehiclesString = getVehiclesArray();
        String response = "";
        // Trace for ["ab","cd"]: the loop builds "ab, cd, " (8 chars), trim gives "ab, cd," (7
        // chars), and substring(0, 6) gives "ab, cd", which becomes "AB, CD".
        if (vehiclesString != null && vehiclesString.length() > 0) {
            for (int a = 0; a < vehiclesString.length(); a++) {
                try {
                    response += vehiclesString.getString(a) + ", ";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // cut the trailing ", " using the length before trimming
            response = response.trim().substring(0, response.length() - 2);
        }
        return response.toUpperCase();
    }

    public Integer getToleranceDays() {
        return this.toleranceDays;
    }

    public Long getPeriod() {
        return this.period;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getRestrictionTypePrice() {
        return this.restrictionTypePrice;
    }

    /**
     * Turns day numbers into Portuguese abbreviations. For example, [1,3] becomes "Seg, Qua". The
     * stored day numbers are left as they are.
     */
    public String getWeekDaysPermissionString() {
        // Quotes are stripped, so both [1,3] and ["1","3"] work. Each abbreviation contains no
        // digits, so a later digit replacement never changes a name that is already there.
        String weekDays = weekDaysPermission;
        if (weekDays != null) {
            weekDays = weekDays.replace("[", "");
            weekDays = weekDays.replace("]", "");
            weekDays = weekDays.replace("\"", "");
            weekDays = weekDays.replace(",", ", ");
            weekDays = weekDays.replace("1", "Seg");
            weekDays = weekDays.replace("2", "Ter");
            weekDays = weekDays.replace("3", "Qua");
            weekDays = weekDays.replace("4", "Qui");
            weekDays = weekDays.replace("5", "Sex");
            weekDays = weekDays.replace("6", "Sab");
            weekDays = weekDays.replace("7", "Dom");
        } else {
            weekDays = "";
        }
        return weekDays;
    }

    public Integer getVacanciesCount() {
        return vacancies;
    }

    /**
     * Only the exact value 1 counts as synced.
     */
    public Boolean isSynced() {
        return synced == 1;
    }

    public String getFirstPaymentDate() {
        if (firstPaymentDate != null) {
            return firstPaymentDate;
        } else {
            return "";
        }
    }

    public Integer getSynced() {
        return synced;
    }

    public Integer getFrequencyId() {
        return frequencyId;
    }

    /**
     * Maps the stored frequencyId through getEnumFrequencyByValue, which defaults to MENSAL when
     * no constant matches.
     */
    public EnumFrequency getEnumFrequency() {
        return getEnumFrequencyByValue(frequencyId);
    }

    public EnumClientType getEnumClientType() {
        return getEnumClientTypeByValue(clientTypeId);
    }

    /**
     * The two enum values are unboxed and compared with the stored id, so only these two client
     * types count as post-paid.
     */
    public boolean isPostPaid() {
        return clientTypeId == EnumClientType.POSTPAID.getValue() || clientTypeId == EnumClientType.POSTPAID_WITH_SERVICES.getValue();
    }

    public Integer getInvoiceDueDay() {
        return invoiceDueDay;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public Integer getDocumentIdType() {
        return documentIdType;
    }

    public Integer getClientTypeId() {
        return clientTypeId;
    }

    public Double getPenalty() {
        return penalty;
    }

    public Integer getPenaltyType() {
        return penaltyType;
    }

    /**
     * Caches the parsed list in cardsList, so later calls return the same mutable list. Once it is
     * cached, setCards no longer changes what this returns. If cards is null, Gson returns null
     * and a fresh empty list is returned without caching, so the next call parses again. Malformed
     * text lets Gson's exception through, because this getter has no try.
     */
    public List<Integer> getCardsList() {
        if (cardsList != null) {
            return cardsList;
        } else {
            Type type = new TypeToken<List<Integer>>() {
            }.getType();
            cardsList = new Gson().fromJson(this.cards, type);
            if (cardsList != null) {
                return cardsList;
            } else {
                return new ArrayList<>();
            }
        }
    }

    /**
     * Any failure in the JSONArray constructor, including null text, falls back to a new empty
     * array.
     */
    public JSONArray getCardsArray() {
        try {
            return new JSONArray(this.cards);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Rewrites each element in place with its getInt value, so for example ["3","7"] becomes the
     * numeric array [3,7]. If any element is not numeric, the whole result falls back to an empty
     * array.
     */
    public JSONArray getCardsIntArray() {
        try {
            JSONArray array = new JSONArray(this.cards);
            if (array.length() > 0) {
                for (int a = 0; a < array.length(); a++) {
                    array.put(a, array.getInt(a));
                }
            }
            return array;
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public JSONArray getServicesArray() {
        try {
            return new JSONArray(this.services);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public JSONArray getPricesArray() {
        try {
            return new JSONArray(this.typePrices);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Works the same way as getCardsList: a cached integer list, an uncached empty list when the
     * text is null, and no catch for malformed text.
     */
    public List<Integer> getWeekDaysPermissionList() {
        if (weekDaysPermissionList != null) {
            return weekDaysPermissionList;
        } else {
            Type type = new TypeToken<List<Integer>>() {
            }.getType();
            weekDaysPermissionList = new Gson().fromJson(this.weekDaysPermission, type);
            if (weekDaysPermissionList != null) {
                return weekDaysPermissionList;
            } else {
                return new ArrayList<>();
            }
        }
    }

    /**
     * The JSONArray keeps whatever element types the text holds, with no conversion to int.
     */
    public JSONArray getWeekDaysPermissionArray() {
        try {
            return new JSONArray(this.weekDaysPermission);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Uses the same lazy, cached parse. If Gson filled phonesList from JSON first, the phones text
     * is never consulted.
     */
    public List<String> getPhonesList() {
        if (phonesList != null) {
            return phonesList;
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            phonesList = new Gson().fromJson(this.phones, type);
            if (phonesList != null) {
                return phonesList;
            } else {
                return new ArrayList<>();
            }
        }
    }

    public JSONArray getPhonesArray() {
        try {
            return new JSONArray(this.phones);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Unlike the card and phone getters, this one catches parse failures and returns an empty
     * list, which is also not cached.
     */
    public List<String> getTypePricesLinkList() {
        try {
            if (typePricesLinkList != null) {
                return typePricesLinkList;
            } else {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                typePricesLinkList = new Gson().fromJson(this.typePricesLink, type);
                if (typePricesLinkList != null) {
                    return typePricesLinkList;
                } else {
                    return new ArrayList<>();
                }
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public JSONArray getTypePricesLinkArray() {
        try {
            return new JSONArray(this.typePricesLink);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Parses servicesLink as integers. Text holding non-numeric values makes Gson throw here,
     * because this getter does not catch.
     */
    public List<Integer> getServicesLinkList() {
        if (servicesLinkList != null) {
            return servicesLinkList;
        } else {
            Type type = new TypeToken<List<Integer>>() {
            }.getType();
            servicesLinkList = new Gson().fromJson(this.servicesLink, type);
            if (servicesLinkList != null) {
                return servicesLinkList;
            } else {
                return new ArrayList<>();
            }
        }
    }

    /**
     * The raw-array view of the same servicesLink text, with an empty array when the text is null
     * or invalid.
     */
    public JSONArray getServicesLinkArray() {
        try {
            return new JSONArray(this.servicesLink);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Parses the vehicles text as plain strings and caches the result in vehiclesList.
     */
    public List<String> getVehiclesList() {
        if (vehiclesList != null) {
            return vehiclesList;
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            vehiclesList = new Gson().fromJson(this.vehicles, type);
            if (vehiclesList != null) {
                return vehiclesList;
            } else {
                return new ArrayList<>();
            }
        }
    }

    public JSONArray getVehiclesArray() {
        try {
            return new JSONArray(this.vehicles);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Reads the same vehicles text as a list of Vehicle objects instead of strings, with no
     * caching. Any parse failure, such as text that holds plain strings, gives an empty list.
     */
    public List<Vehicle> getOldVehiclesList() {
        try {
            Type type = new TypeToken<List<Vehicle>>() {
            }.getType();
            List<Vehicle> vehicles = new Gson().fromJson(this.vehicles, type);
            if (vehicles != null) {
                return vehicles;
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }

    }

    public String getPhones() {
        return phones;
    }

    /**
     * The try sits inside the cache check, so a failed parse leaves typePricesList null and the
     * next call tries again.
     */
    public List<String> getTypePricesList() {
        if (typePricesList != null) {
            return typePricesList;
        } else {
            try {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                typePricesList = new Gson().fromJson(this.typePrices, type);
                if (typePricesList != null) {
                    return typePricesList;
                } else {
                    return new ArrayList<>();
                }
            } catch (Exception e) {
                return new ArrayList<>();
            }
        }
    }

    /**
     * Parses services as integers and caches them; it shares getCardsList's null and
     * malformed-text behaviour.
     */
    public List<Integer> getServicesList() {
        if (servicesList != null) {
            return servicesList;
        } else {
            Type type = new TypeToken<List<Integer>>() {
            }.getType();
            servicesList = new Gson().fromJson(this.services, type);
            if (servicesList != null) {
                return servicesList;
            } else {
                return new ArrayList<>();
            }
        }
    }

    public String getComments() {
        return comments;
    }

    public String getTypePricesLink() {
        return typePricesLink;
    }

    public String getServices() {
        return this.services;
    }

    public String getVehicles() {
        return this.vehicles;
    }

    public String getTypePrices() {
        return this.typePrices;
    }

    public String getServicesLink() {
        return this.servicesLink;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setSynced() {
        this.synced = 1;
    }

    public void setNotSynced() {
        this.synced = 0;
    }

    /**
     * Like the other setters taking Integer or Double, this one unboxes into a primitive field, so
     * passing null throws NullPointerException.
     */
    public void setFrequencyId(Integer frequencyId) {
        this.frequencyId = frequencyId;
    }

    public void setInvoiceDueDay(Integer invoiceDueDay) {
        this.invoiceDueDay = invoiceDueDay;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumberAsString = streetNumber;
    }

    public void setStreetComplement(String streetComplement) {
        this.streetComplement = streetComplement;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public void setDocumentIdType(Integer documentIdType) {
        this.documentIdType = documentIdType;
    }

    /**
     * Despite its parameter name, this stores the value in penaltyType.
     */
    public void setPenaltyType(Integer documentIdType) {
        this.penaltyType = documentIdType;
    }

    public void setClientTypeId(Integer clientTypeId) {
        this.clientTypeId = clientTypeId;
    }

    /**
     * Replaces only the text form of the vehicles. A vehiclesList that is already cached stays as
     * it was, so the list getter can return the old entries.
     */
    public void setVehicles(String vehicles) {
        this.vehicles = vehicles;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setContractDueDate(String contractDueDate) {
        this.contractDueDate = contractDueDate;
    }

    public void setClosingDays(Integer closingDays) {
        this.closingDays = closingDays;
    }

    public void setToleranceDays(Integer toleranceDays) {
        this.toleranceDays = toleranceDays;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRestrictionTypePrice(String restrictionTypePrice) {
        this.restrictionTypePrice = restrictionTypePrice;
    }

    /**
     * Changes only the text; getCardsString and the JSONArray getters see the new value at once,
     * but a cardsList that is already cached does not.
     */
    public void setCards(String cards) {
        this.cards = cards;
    }

    public void setWeekDaysPermission(String weekDaysPermission) {
        this.weekDaysPermission = weekDaysPermission;
    }

    /**
     * Takes a primitive int, so unlike the Integer setters it cannot receive null.
     */
    public void setVacancies(int vacancies) {
        this.vacancies = vacancies;
    }

    /**
     * This value survives a Parcel round trip but is lost when the client is saved to or loaded
     * from the database.
     */
    public void setFirstPaymentDate(String firstPaymentDate) {
        this.firstPaymentDate = firstPaymentDate;
    }

    public void setPenalty(Double penalty) {
        this.penalty = penalty;
    }

    public void setTypePrices(String typePrices) {
        this.typePrices = typePrices;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setTypePricesLink(String typePricesLink) {
        this.typePricesLink = typePricesLink;
    }

    public void setServicesLink(String servicesLink) {
        this.servicesLink = servicesLink;
    }

    /**
     * Scans every constant and returns the first whose getValue equals the id; an unknown id, such
     * as 0 on a fresh client, falls back to MENSAL.
     */
    private EnumFrequency getEnumFrequencyByValue(Integer value) {
        for (EnumFrequency frequency : EnumFrequency.values()) {
            if (frequency.getValue().equals(value)) {
                return frequency;
            }
        }
        return EnumFrequency.MENSAL;
    }

    /**
     * Uses the same linear scan, with ROTARY as the fallback when no client type matches the
     * stored id.
     */
    private EnumClientType getEnumClientTypeByValue(Integer value) {
        for (EnumClientType clientType : EnumClientType.values()) {
            if (clientType.getValue().equals(value)) {
                return clientType;
            }
        }
        return EnumClientType.ROTARY;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

}
