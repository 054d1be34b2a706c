/*
 * Reads commissioned people and per-service commission settings, and writes Commission rows for
 * the items of a service order. createCommissionsIfNeeded walks the items and finds each one's
 * setting. It calls createCommission once per washer on the item and once for a qualifying seller.
 * createCommission picks the setting's profile entry that matches the commissioned profile and
 * computes the value. Failures are logged per item or per commission and never reach the caller,
 * so a run can create only some of the rows.
 */
package br.com.selrino.gestor.helpers;

import android.text.TextUtils;
import android.util.Log;

import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.enums.EnumCommissionedProfile;
import br.com.selrino.gestor.model.Commission;
import br.com.selrino.gestor.model.CommissionSetting;
import br.com.selrino.gestor.model.Commissioned;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.dto.CommissionedObject;
import br.com.selrino.gestor.model.dto.ProfileObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class CommissionHelper {

    private DatabaseHelper mDbHelper;

    public CommissionHelper(DatabaseHelper dbHelper) {
        this.mDbHelper = dbHelper;
    }

    public Callable<List<Commissioned>> getSellers() {
        return () -> mDbHelper.getCommissionedDao().queryBuilder()
                .where()
                .eq("profileId", EnumCommissionedProfile.SELLER.getValue())
                .query();
    }

    public Callable<List<Commissioned>> getWashers() {
        return () -> mDbHelper.getCommissionedDao().queryBuilder()
                .where()
                .eq("profileId", EnumCommissionedProfile.WASHER.getValue())
                .query();
    }

    /**
     * Returns null both when the service has no setting and when the query fails.
     */
    public CommissionSetting getCommissionSettingsByServiceId(Integer serviceId) {
        try {
            return mDbHelper.getCommissionSettingDao().queryBuilder()
                    .where()
                    .eq("serviceId", serviceId)
                    .queryForFirst();
        } catch (Exception ignored) {
        }
        return null;
    }

    public void createCommissionsIfNeeded(Commissioned seller, List<ServiceOrderService> serviceServiceList) {
        HashMap<CommissionSetting, ServiceOrderService> commissionList = new HashMap<>();
        // Iterates a copy of the list, but the items are still the caller's objects, so the amount
        // changes below are visible to the caller.
        ArrayList<ServiceOrderService> copy = new ArrayList<>(serviceServiceList);
        for (ServiceOrderService s : copy) {
            try {
                CommissionSetting cSetting = mDbHelper.getCommissionSettingDao()
                        .queryBuilder()
                        .where()
                        .eq("serviceId", s.getServiceId())
                        .queryForFirst();

                if (cSetting != null) {
                    // Contract items get the catalog service amount written into them before
                    // commissions are computed. If the service is not found, the call throws and
                    // the catch skips the item.
                    if (!TextUtils.isEmpty(s.getServiceContractId())) {
                        // Contract services take their amount from the service
                        Service service = mDbHelper.getServiceDao().queryBuilder()
                                .where()
                                .eq("serviceId", s.getServiceId())
                                .queryForFirst();
                        s.setAmount(service.getAmount());
                    }
                    List<CommissionedObject> mWashers = s.getCommissionersList();
                    if (mWashers.size() > 0) {
                        for (CommissionedObject commissioned : mWashers) {
                            createCommission(cSetting, commissioned.getUuid(), EnumCommissionedProfile.WASHER.getValue(),
                                    s.getServiceOrderId(), s.getServiceOrderServiceId(), s.getServiceId(), s.getAmount());
                        }
                    }

                    // A seller earns commission only when its profile is the seller profile;
                    // washers come from the item itself.
                    if (seller != null && seller.getProfileId() == EnumCommissionedProfile.SELLER.getValue().intValue()) {
                        createCommission(cSetting, seller.getUuid(), EnumCommissionedProfile.SELLER.getValue(),
                                s.getServiceOrderId(), s.getServiceOrderServiceId(), s.getServiceId(), s.getAmount());
                    }
                    commissionList.put(cSetting, s);
                }
            } catch (Exception e) {
                Log.e("CommissionHelper", "Failed to create commissions for service " + s.getServiceOrderServiceId(), e);
            }
        }
    }

    private void createCommission(CommissionSetting cSetting, String commissionedId, int commissionedProfileId,
                                  String serviceOrderId, String serviceOrderServiceId, int serviceId, double amount) {
        try {
            for (ProfileObject profile : cSetting.getProfilesList()) {
                if (commissionedProfileId == profile.getProfileId()) {
                    // Type 1 is a percentage of the item amount: amount 80 with profile amount 10
                    // gives 8.0. Any other type is a fixed value.
                    double value = profile.getType() == 1 ? (amount / 100) * profile.getAmount() : profile.getAmount();
                    Commission commission = new Commission(commissionedId, serviceOrderId, serviceOrderServiceId, serviceId, amount, value);
                    mDbHelper.getCommissionDao().create(commission);
                    // Only the first profile entry that matches the commissioned profile produces
                    // a row.
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("CommissionHelper", "Failed to create commission for service " + serviceOrderServiceId, e);
        }
    }
}
