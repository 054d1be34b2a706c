/*
 * Holds a user, an establishment, its settings and a session as one Parcelable. This lets the set
 * be passed between Android components, and EntryCollection embeds one of them. writeToParcel and
 * the Parcel constructor both walk the four fields in the order user, establishment, setting,
 * session. Only the user can change after construction.
 */
package br.com.selrino.gestor.model.single;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Session;
import br.com.selrino.gestor.model.User;

public class EstablishmentCollection implements Parcelable {

    private final Establishment mEstablishment;

    private final EstablishmentSetting mEstablishmentSetting;

    private final Session mSession;

    /**
     * Left non-final so setUser can replace it; the other three references stay fixed once built.
     */
    private User mUser;

    public EstablishmentCollection(User user,
                                   Establishment establishment,
                                   EstablishmentSetting establishmentSetting,
                                   Session session) {
        mUser = user;
        mEstablishment = establishment;
        mEstablishmentSetting = establishmentSetting;
        mSession = session;
    }

    /**
     * Must mirror the write order in writeToParcel exactly. A parcel holds no field names, so a
     * reordered read would hand, say, the establishment's bytes to the User creator.
     */
    protected EstablishmentCollection(Parcel in) {
        mUser = in.readParcelable(User.class.getClassLoader());
        mEstablishment = in.readParcelable(Establishment.class.getClassLoader());
        mEstablishmentSetting = in.readParcelable(EstablishmentSetting.class.getClassLoader());
        mSession = in.readParcelable(Session.class.getClassLoader());
    }

    public void setUser(User user) {
        mUser = user;
    }

    public User getUser() {
        return mUser;
    }

    public Establishment getEstablishment() {
        return mEstablishment;
    }

    public EstablishmentSetting getEstablishmentSetting() {
        return mEstablishmentSetting;
    }

    public Session getSession() {
        return mSession;
    }

    public static final Creator<EstablishmentCollection> CREATOR = new Creator<EstablishmentCollection>() {
        @Override
        public EstablishmentCollection createFromParcel(Parcel in) {
            return new EstablishmentCollection(in);
        }

        @Override
        public EstablishmentCollection[] newArray(int size) {
            return new EstablishmentCollection[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are carried in the flattened data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field that is null is written as a null marker and read back as null.
        dest.writeParcelable(mUser, flags);
        dest.writeParcelable(mEstablishment, flags);
        dest.writeParcelable(mEstablishmentSetting, flags);
        dest.writeParcelable(mSession, flags);
    }
}
