/*
 * Computes the parking charge for a service order by walking a time cursor from entry to exit
 * through the price bands stored in the database. getTotalAmount is the entry point: it stores the
 * ClientHelper, and calculatePrice resets the per-run flags. calculatePrice then returns the
 * order's stored amount, or runs loopingCurrentPrice. On each pass that loop tries a client price,
 * then a weekday/time-of-day special price, then a normal band price, moves the cursor by the
 * chosen period, adds its price, and applies tolerance and maximum-value caps. The fields for
 * current price type, invoice, out-of-use and tolerance are written during a run and read through
 * the getters afterwards. killPriceLoop clears mKeepAlive, which every loop tests, to end a run
 * early.
 */
package br.com.selrino.gestor.helpers;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import br.com.selrino.gestor.app.App;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.enums.EnumClientType;
import br.com.selrino.gestor.enums.EnumContract;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.ItemPrice;
import br.com.selrino.gestor.model.Price;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.SpecialPrice;
import br.com.selrino.gestor.model.single.TotalServiceOrderAmount;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.Formatting;
import br.com.selrino.gestor.utils.GeneralMessages;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;

public class PriceHelper {
    /**
     * Price type in effect at the latest loop pass: it starts as the order's type and may switch
     * to a client or restriction type, and getCurrentPaymentType exposes it.
     */
    private String mCurrentTypePrice;
    private final DatabaseHelper mDbHelper;
    /**
     * Set by identifyPossibleClientTypePrice and reset to false at the start of every
     * calculatePrice run.
     */
    private boolean mIsClientInvoiceOutOfDate, mIsClientOutOfUse;
    /**
     * Set when the whole stay fits inside the normal price's tolerance and the charge was zeroed.
     */
    private boolean hasTolerance;
    /**
     * A special price whose start and end are both ZERO_TIME is treated as all day, and
     * MIDNIGHT_TIME stands in as the end of a window that wraps past midnight.
     */
    private final Time ZERO_TIME = Time.valueOf("00:00:00");
    private final Time MIDNIGHT_TIME = Time.valueOf("23:59:59");
    /**
     * Added after jumping to a band's end or start so the next pass lands strictly past the
     * boundary, because the window checks use strict before/after comparisons.
     */
    private final Long ONE_SECOND = 1L;
    /**
     * Tested by every pricing while loop; calculatePrice sets it true and killPriceLoop sets it
     * false.
     */
    private Boolean mKeepAlive;
    /**
     * Assigned only by getTotalAmount, so that call must come before any pricing method that uses
     * the client helper.
     */
    private ClientHelper mClientHelper;

    public PriceHelper(DatabaseHelper dbHelper) {
        mDbHelper = dbHelper;
    }

    /**
     * preAmount is always zero here, so the total equals the post-paid amount computed by
     * calculatePrice.
     */
    public TotalServiceOrderAmount getTotalAmount(ServiceOrder serviceOrder, String exitDateTime, ClientHelper mClientHelper) {
        this.mClientHelper = mClientHelper;
        Double posAmount = calculatePrice(serviceOrder, exitDateTime);
        Double preAmount = 0d;
        Double totalAmount = posAmount + preAmount;
        return new TotalServiceOrderAmount(totalAmount, posAmount, preAmount);
    }

    public String getCurrentPaymentType() {
        return mCurrentTypePrice;
    }

    public Boolean isClientInvoiceOutOfDate() {
        return mIsClientInvoiceOutOfDate;
    }

    public Boolean isClientOutOfUse() {
        return mIsClientOutOfUse;
    }

    public boolean hasTolerance() {
        return hasTolerance;
    }

    /**
     * Returns a Callable so the caller chooses the thread; the query lists visible covenant price
     * types, ordered by major first and then by name, and keeps only the first column of each row.
     */
    public Callable<List<String>> getCovenantList() {
        return () -> {
            String sql = " select typePrice from prices where covenant = 1 and invisible = 0 order by major desc , typePrice asc ";
            return mDbHelper.getPriceDao()
                    .queryRaw(sql, (columnNames, row) -> row[0])
                    .getResults();
        };
    }

    /**
     * Same query as getCovenantList but for visible non-covenant price types.
     */
    public Callable<List<String>> getPriceList() {
        return () -> {
            String sql = " select typePrice from prices where covenant = 0 and invisible = 0 order by major desc , typePrice asc ";
            return mDbHelper.getPriceDao()
                    .queryRaw(sql, (columnNames, row) -> row[0])
                    .getResults();
        };
    }

    /**
     * Lists every price type, invisible and covenant ones included, in the same order as the other
     * lists.
     */
    public Callable<List<String>> getAllPricesList() {
        return () -> {
            String sql = " select typePrice from prices order by major desc , typePrice asc ";
            return mDbHelper.getPriceDao()
                    .queryRaw(sql, (columnNames, row) -> row[0])
                    .getResults();
        };
    }

    /**
     * Stops a running calculation at the next loop check; the amount accumulated so far is still
     * rounded and returned.
     */
    public void killPriceLoop() {
        mKeepAlive = false;
    }

    /**
     * Resets every output flag before a run so values from a previous order never leak, then skips
     * recalculation for orders already out or changed by returning their stored amount.
     */
    private Double calculatePrice(ServiceOrder serviceOrder, String sExitDateTime) {
        mKeepAlive = true;
        mIsClientInvoiceOutOfDate = false;
        mIsClientOutOfUse = false;
        hasTolerance = false;
        if (serviceOrder.isOut() || serviceOrder.isChanged()) {
            return serviceOrder.getAmount();
        } else {
            return getParkingAmount(serviceOrder, sExitDateTime);
        }
    }

    /**
     * Both times are parsed with the same formatter; orders that are only a service, or that have
     * no price type, cost 0.0, and otherwise the cursor starts at entry.
     */
    private Double getParkingAmount(ServiceOrder serviceOrder, String sExitDateTime) {
        DateTime dtEntryDateTime = DateTime.parse(serviceOrder.getEntryDateTime(), DateTimeUtil.getDateTimeFormatter());
        DateTime dtExitDateTime = DateTime.parse(sExitDateTime, DateTimeUtil.getDateTimeFormatter());
        mClientHelper.setToleranceNotUsed(true);
        if (!serviceOrder.isOnlyService() && !TextUtils.isEmpty(serviceOrder.getTypePrice())) {
            return loopingCurrentPrice(dtEntryDateTime, dtEntryDateTime, dtExitDateTime, serviceOrder);
        }
        return 0.0;
    }

    /**
     * Charges the stay pass by pass: each pass picks one ItemPrice for the cursor time, advances
     * the cursor by its period or to its band end, and adds its price, until the cursor reaches
     * exit, the run is killed, or an error or missing price ends it.
     */
    private Double loopingCurrentPrice(DateTime dtLoopDateTime, DateTime dtEntryDateTime, DateTime dtExitDateTime, ServiceOrder serviceOrder) {
        ItemPrice itemPrice;
        // Kept so that an error can end the loop by moving the cursor straight to exit.
        DateTime dtOriginalExitDateTime = dtExitDateTime;
        Double amount = 0.0;
        // loadNotMandatory swaps the special list once after the first charged pass,
        // loadSpecialNotFound allows a single rewind after overshooting exit, and
        // overdueMultiplier counts how many maximum periods the stay has used.
        Boolean loadNotMandatory = true;
        Boolean loadSpecialNotFound = false;
        Integer overdueMultiplier = 1;
        Boolean prePaid = serviceOrder.isPrePaid();
        mCurrentTypePrice = serviceOrder.getTypePrice();
        // Reference point for the bands' since thresholds; it moves forward each time the maximum
        // value is reached, so the band schedule restarts, while dtEntryDateTime stays fixed for
        // tolerance and cap totals.
        DateTime dtFixedEntryDateTime = new DateTime(dtEntryDateTime);
        Price price = getPriceByType(mCurrentTypePrice);
        // Whole stay in seconds, compared against tolerances here and in the special price
        // calculation.
        Long lPeriod = (dtExitDateTime.getMillis() - dtEntryDateTime.getMillis()) / 1000;
        List<ItemPrice> itemPriceList = getPriceListByType(mCurrentTypePrice);
        List<SpecialPrice> specialPriceList = getSpecialListByType(mCurrentTypePrice);
        Client client = null;
        // A failed client lookup is ignored and leaves client null, which skips all client
        // pricing.
        if (!TextUtils.isEmpty(serviceOrder.getClientId())) {
            try {
                client = mClientHelper.getClientById(serviceOrder.getClientId()).call();
            } catch (Exception e) {
            }
        }
        while (dtLoopDateTime.isBefore(dtExitDateTime) && mKeepAlive) {
            itemPrice = null;

            // check for client before the current price
            if (client != null) {
                // A recurrent client's own price, when one is found, is charged directly and its
                // type becomes current; otherwise a restriction type, if set, replaces the current
                // type and the price lists are reloaded when it differs.
                if (client.getEnumClientType().equals(EnumClientType.RECURRENT)) {
                    itemPrice = identifyPossibleClientTypePrice(client, dtLoopDateTime, serviceOrder.getRotary()); // tries to change the current price type
                    if (itemPrice != null) {
                        mCurrentTypePrice = itemPrice.getTypePrice();
                    } else if (itemPrice == null && !TextUtils.isEmpty(client.getRestrictionTypePrice())) {
                        mCurrentTypePrice = client.getRestrictionTypePrice();
                        if (price != null && price.getTypePrice() != null && !price.getTypePrice().equals(mCurrentTypePrice)) { // check if new price is different from old
                            price = getPriceByType(mCurrentTypePrice);
                            itemPriceList = getPriceListByType(mCurrentTypePrice);
                            specialPriceList = getSpecialListByType(mCurrentTypePrice);
                        }
                    }
                } else if (client.isPostPaid()) {
                    itemPrice = identifyPossibleClientTypePrice(client, dtLoopDateTime, serviceOrder.getRotary()); // tries to change the current price type
                    if (itemPrice != null) {
                        mCurrentTypePrice = serviceOrder.getTypePrice();
                        itemPrice = null;
                    } else if (!TextUtils.isEmpty(client.getRestrictionTypePrice())) {
                        mCurrentTypePrice = client.getRestrictionTypePrice();
                    }
                    if (price != null && price.getTypePrice() != null && !price.getTypePrice().equals(mCurrentTypePrice)) { // check if new price is different from old
                        price = getPriceByType(mCurrentTypePrice);
                        itemPriceList = getPriceListByType(mCurrentTypePrice);
                        specialPriceList = getSpecialListByType(mCurrentTypePrice);
                    }
                } else if (client.getEnumClientType().equals(EnumClientType.ROTARY)) {
                    itemPrice = identifyPossibleClientTypePrice(client, dtLoopDateTime, serviceOrder.getRotary()); // tries to change the current price type
                    if (itemPrice != null) {
                        mCurrentTypePrice = serviceOrder.getTypePrice();
                        itemPrice = null;
                    } else if (!TextUtils.isEmpty(client.getRestrictionTypePrice())) {
                        mCurrentTypePrice = client.getRestrictionTypePrice();
                    }
                    if (price != null && price.getTypePrice() != null && !price.getTypePrice().equals(mCurrentTypePrice)) { // check if new price is different from old
                        price = getPriceByType(mCurrentTypePrice);
                        itemPriceList = getPriceListByType(mCurrentTypePrice);
                        specialPriceList = getSpecialListByType(mCurrentTypePrice);
                    }
                }
            }
            // checking for any possible special type price
            if (itemPrice == null) {
                // Special prices take precedence over normal bands, and this lookup runs only when
                // no client price was kept.
                itemPrice = getCurrentSpecialPrice(dtLoopDateTime, dtFixedEntryDateTime, dtExitDateTime, specialPriceList, prePaid, lPeriod);
            }

            // it checks for a normal type, if there isn't a special available
            if (itemPrice == null) {
                itemPrice = getCurrentPrice(dtLoopDateTime, dtFixedEntryDateTime, dtExitDateTime, itemPriceList);
            }
            if (itemPrice != null) {
                try {
                    // A positive period moves the cursor by that many seconds, clipped to exit; a
                    // zero period is a time-of-day band, so the cursor jumps to the band end plus
                    // one second, on the next day when the band wraps, for example 23:30 in a
                    // 22:00-06:00 band becomes 06:00:01 next day.
                    if (itemPrice.getPeriod() > 0) {
                        dtLoopDateTime = dtLoopDateTime.plusSeconds(itemPrice.getPeriod().intValue());
                        // Do not go past the exit time
                        if (dtLoopDateTime.isAfter(dtExitDateTime)) {
                            dtLoopDateTime = new DateTime(dtExitDateTime);
                        }
                    } else {
                        if (itemPrice.getStartTime().after(itemPrice.getEndTime())) dtLoopDateTime = dtLoopDateTime.plusDays(1);
                        dtLoopDateTime = dtLoopDateTime.withTime(itemPrice.getEndTime().getHours(), itemPrice.getEndTime().getMinutes(), itemPrice.getEndTime().getSeconds(), 0).plusSeconds(ONE_SECOND.intValue());
                    }

                    // The full band price is added even when the cursor was clipped to exit, so a
                    // partly used period costs the whole price.
                    amount += itemPrice.getPrice();

                    // Apply the tolerance or the maximum value per maximum period
                    if (price != null) {
                        // Despite its name this holds seconds from the fixed entry to the new
                        // cursor position.
                        Long lTotalMinutes = (dtLoopDateTime.getMillis() - dtEntryDateTime.getMillis()) / 1000;
                        Double maxValue = price.getMaximumValue() * overdueMultiplier;
                        Long maxPeriod = price.getMaximumPeriod() * overdueMultiplier;
                        // The tolerance applies only to non-prepaid orders whose whole stay is
                        // within it; for example, with a tolerance of 900 s and a stay of 600 s
                        // the amount becomes 0 and the cursor moves to entry+901 s, which is past
                        // exit, so the loop ends.
                        if (!prePaid && price.getTolerance() > 0 && price.getTolerance() >= lPeriod) {
                            hasTolerance = true;
                            dtLoopDateTime = dtEntryDateTime.plusSeconds(price.getTolerance().intValue() + 1);
                            amount = 0.0;
                        } else if (price.getMaximumValue() > 0 && price.getMaximumPeriod() > 0) {
                            // getting the maximum period that holds the elapsed time
                            while (lTotalMinutes > maxPeriod && mKeepAlive) {
                                overdueMultiplier++;
                                maxValue = price.getMaximumValue() * overdueMultiplier;
                                maxPeriod = price.getMaximumPeriod() * overdueMultiplier;
                            }
                            if (lTotalMinutes <= maxPeriod) {
                                // Reaching the cap fixes the amount at maxValue, moves the cursor
                                // to the end of that maximum period, and restarts band thresholds
                                // there; if that is already past exit, the break also skips the
                                // rewind step below.
                                if (amount >= maxValue) {
                                    dtLoopDateTime = dtEntryDateTime.plusSeconds(maxPeriod.intValue());
                                    dtFixedEntryDateTime = new DateTime(dtLoopDateTime);
                                    amount = maxValue;
                                }
                            }
                            if (dtLoopDateTime.isAfter(dtExitDateTime)) {
                                break;
                            }
                        }
                    }

                    // Before proceed another round, it loads the not compulsory special prices once
                    if (loadNotMandatory) {
                        specialPriceList = getNotMandatorySpecialListByType(serviceOrder.getTypePrice());
                        loadNotMandatory = false;
                    }

                    // Once past the exit time, go back to the start of a special price not charged yet (checked only once)
                    if (dtLoopDateTime.isAfter(dtExitDateTime) && !loadSpecialNotFound && !itemPrice.getTypePrice().equals(EnumContract.ROTARY_RECURRENT.getDescription())) {
                        ItemPrice specialPrice = getLastCurrentSpecialPrice(specialPriceList, dtLoopDateTime);
                        if (specialPrice != null && !specialPrice.getSpecialPriceId().equals(itemPrice.getSpecialPriceId())) {
                            if (specialPrice.getStartTime().after(specialPrice.getEndTime())) dtLoopDateTime = dtLoopDateTime.minusDays(1);
                            dtLoopDateTime = dtLoopDateTime.withTime(specialPrice.getStartTime().getHours(), specialPrice.getStartTime().getMinutes(), specialPrice.getStartTime().getSeconds(), 0).plusSeconds(ONE_SECOND.intValue());
                        }
                        loadSpecialNotFound = true;
                    }
                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            GeneralMessages.displayToast("Contagem interrompida...", App.getContext());
                        }
                    });
                    dtLoopDateTime = dtOriginalExitDateTime;
                }
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        GeneralMessages.displayToast("Contagem interrompida...", App.getContext());
                    }
                });
                dtLoopDateTime = dtOriginalExitDateTime;
            }
        }
        return Formatting.roundTwo(amount);
    }

    /**
     * Recurrent and post-paid clients need both an up-to-date invoice and an in-use check to get
     * their tolerance price, while other clients need only the in-use check. Any exception returns
     * null, and the flags keep whatever was set before it.
     */
    private ItemPrice identifyPossibleClientTypePrice(Client client, DateTime calculusDateTime, int amountRotaryWorker) {
        int clientTypeId = client.getClientTypeId();
        ItemPrice itemPrice = null;
        try {
            if (clientTypeId == EnumClientType.RECURRENT.getValue().intValue() || client.isPostPaid()) {
                mIsClientInvoiceOutOfDate = mClientHelper.isClientInvoiceOutOfDate(calculusDateTime, client);
                mIsClientOutOfUse = mClientHelper.isClientOutOfUse(calculusDateTime, client, amountRotaryWorker);
                if (!mIsClientOutOfUse && !mIsClientInvoiceOutOfDate) {
                    itemPrice = mClientHelper.getClientTolerancePrice(client, calculusDateTime);
                }
            } else {
                mIsClientOutOfUse = mClientHelper.isClientOutOfUse(calculusDateTime, client, amountRotaryWorker);
                if (!mIsClientOutOfUse) {
                    itemPrice = mClientHelper.getClientTolerancePrice(client, calculusDateTime);
                }
            }
        } catch (Exception e) {
        }
        return itemPrice;
    }

    /**
     * Picks the band for the cursor: it keeps bands whose since threshold is zero or already
     * reached, and narrows them to those with the latest reached threshold. It then prefers the
     * band whose period covers the remaining time with the least excess, and otherwise the longest
     * band shorter than the remaining time. For example, with 5400 s remaining and periods 3600
     * and 7200, 3600 is taken first as the shorter one, then replaced by 7200, which covers the
     * time with 1800 s to spare.
     */
    private ItemPrice getCurrentPrice(DateTime dtLoopDateTime, DateTime dtEntryDateTime, DateTime dtExitDateTime, List<ItemPrice> itemPriceList) {
        // Both values are in seconds, measured from the given entry to the cursor and from the
        // cursor to exit.
        Long minutesEntryPeriod = (dtLoopDateTime.getMillis() - dtEntryDateTime.getMillis()) / 1000;
        Long minutesExitPeriod = (dtExitDateTime.getMillis() - dtLoopDateTime.getMillis()) / 1000;
        Long finalParkingPeriod = Long.MAX_VALUE;
        ItemPrice itemPrice = null;
        List<ItemPrice> availableItemPriceList = new ArrayList<>();
        List<ItemPrice> finalAvailableItemPriceList = new ArrayList<>();
        try {
            // Keeps the prices without a start period and those whose start period has already been reached
            for (ItemPrice perPeriodValue : itemPriceList) {
                if (perPeriodValue.getSince() != 0) {
                    if (perPeriodValue.getSince() <= minutesEntryPeriod) {
                        availableItemPriceList.add(perPeriodValue);
                    }
                } else {
                    availableItemPriceList.add(perPeriodValue);
                }
            }

            Long finalStartPeriod = finalParkingPeriod;

            // Populating the final list with the prices of the latest start period reached
            for (ItemPrice perPeriodValue : availableItemPriceList) {
                if (perPeriodValue.getSince() != 0) {
                    // Smallest distance past a reached threshold means the latest threshold; equal
                    // distances are all kept, and a strictly smaller one clears the list.
                    Long startPeriodValue = minutesEntryPeriod - perPeriodValue.getSince();
                    if (startPeriodValue <= finalStartPeriod) {
                        if (!startPeriodValue.equals(finalStartPeriod)) {
                            finalAvailableItemPriceList.clear();
                        }
                        finalAvailableItemPriceList.add(perPeriodValue);
                        finalStartPeriod = startPeriodValue;
                    }
                }
            }

            // Falls back to all available prices when none has a start period
            if (finalAvailableItemPriceList.size() == 0) {
                finalAvailableItemPriceList = availableItemPriceList;
            }

            Long finalShorterPeriod = finalParkingPeriod;

            // Choosing the new price according closer and longer period
            for (ItemPrice perPeriodValue : finalAvailableItemPriceList) {
                // Choose new price in case its period covers the remaining time and is the closest one doing so
                if (minutesExitPeriod <= perPeriodValue.getPeriod() && ((perPeriodValue.getPeriod() - minutesExitPeriod) <= finalParkingPeriod)) {
                    finalParkingPeriod = perPeriodValue.getPeriod() - minutesExitPeriod;
                    itemPrice = perPeriodValue;
                }
                // Choose new price in case its period is shorter than the remaining time and is the closest one
                else if (minutesExitPeriod > perPeriodValue.getPeriod() && ((minutesExitPeriod - perPeriodValue.getPeriod()) <= finalShorterPeriod)) {
                    // Once a covering band is chosen, the remaining time never exceeds its period,
                    // so a shorter band cannot replace it.
                    if (itemPrice == null || minutesExitPeriod > itemPrice.getPeriod()) {
                        finalShorterPeriod = minutesExitPeriod - perPeriodValue.getPeriod();
                        itemPrice = perPeriodValue;
                    }
                }
            }
        } catch (Exception e) {
            // On failure the band chosen so far, possibly null, is still returned.
            e.printStackTrace();
        }
        return itemPrice;
    }

    /**
     * Finds the first special, in list order, active at the cursor and prices its whole window
     * through loopingCurrentSpecialPrice. Weekdays are matched as digits of Joda's day of week, 1
     * for Monday to 7 for Sunday, inside the weekDays text. The window check uses strict bounds,
     * with MIDNIGHT_TIME as the end of wrapping windows. weekDaysBroken lists the days on which
     * the wrapped tail runs from midnight to the end time, and it is checked even when weekDays
     * matched but the time did not.
     */
    private ItemPrice getCurrentSpecialPrice(DateTime dtLoopDateTime, DateTime dtEntryDateTime, DateTime dtExitDateTime, List<SpecialPrice> specialPriceList, Boolean prePaid, Long lPeriod) {
        ItemPrice itemPrice = null;
        SpecialPrice specialPrice = null;
        if (specialPriceList.size() > 0) {
            Integer weekDay = dtLoopDateTime.getDayOfWeek();
            Time currentTime = DateTimeUtil.getTimeOfDay(dtLoopDateTime);
            for (SpecialPrice currentSpecialPrice : specialPriceList) {
                String weekDays = currentSpecialPrice.getWeekDays();
                String weekDaysBroken = currentSpecialPrice.getWeekDaysBroken();
                List<ItemPrice> itemPriceList = getSpecialPriceListByType(currentSpecialPrice.getTypePrice(), currentSpecialPrice.getDescription());
                if (weekDays.contains(weekDay.toString())) {
                    Time endTime = currentSpecialPrice.getEndTime();
                    if (currentSpecialPrice.getStartTime().compareTo(currentSpecialPrice.getEndTime()) >= 0) {
                        endTime = MIDNIGHT_TIME;
                    }
                    if (!(currentSpecialPrice.getStartTime().equals(ZERO_TIME) && currentSpecialPrice.getEndTime().equals(ZERO_TIME))) {
                        if (currentSpecialPrice.getStartTime().before(currentTime) && endTime.after(currentTime)) {
                            itemPrice = loopingCurrentSpecialPrice(itemPriceList, dtEntryDateTime, dtExitDateTime, dtLoopDateTime, currentSpecialPrice, prePaid, lPeriod);
                            specialPrice = currentSpecialPrice;
                            break;
                        }
                    } else {
                        itemPrice = loopingCurrentSpecialPrice(itemPriceList, dtEntryDateTime, dtExitDateTime, dtLoopDateTime, currentSpecialPrice, prePaid, lPeriod);
                        specialPrice = currentSpecialPrice;
                        break;
                    }
                }
                if (weekDaysBroken.contains(weekDay.toString()) && (ZERO_TIME.before(currentTime) && currentSpecialPrice.getEndTime().after(currentTime))) {
                    itemPrice = loopingCurrentSpecialPrice(itemPriceList, dtEntryDateTime, dtExitDateTime, dtLoopDateTime, currentSpecialPrice, prePaid, lPeriod);
                    specialPrice = currentSpecialPrice;
                    break;
                }
            }
        }
        // The special's id is stored on the result so the rewind step can tell whether a later
        // special differs from the one just charged.
        if (itemPrice != null && specialPrice != null)
            itemPrice.setSpecialPriceId(specialPrice.getSpecialPriceId());
        return itemPrice;
    }

    /**
     * Applies the same window matching as getCurrentSpecialPrice but computes no charge: it builds
     * a placeholder carrying the special's maximum value, its window bounds and its id, used only
     * to find the start time to rewind to. Here the broken-day check runs only when weekDays does
     * not match.
     */
    private ItemPrice getLastCurrentSpecialPrice(List<SpecialPrice> specialPriceList, DateTime dtLoopDateTime) {
        ItemPrice itemPrice = null;
        SpecialPrice specialPrice = null;
        if (specialPriceList.size() > 0) {
            Integer weekDay = dtLoopDateTime.getDayOfWeek();
            Time currentTime = DateTimeUtil.getTimeOfDay(dtLoopDateTime);
            for (SpecialPrice currentSpecialPrice : specialPriceList) {
                if (currentSpecialPrice.getWeekDays().contains(weekDay.toString())) {
                    Time endTime = currentSpecialPrice.getEndTime();
                    if (currentSpecialPrice.getStartTime().compareTo(currentSpecialPrice.getEndTime()) >= 0) {
                        endTime = MIDNIGHT_TIME;
                    }
                    if (!(currentSpecialPrice.getStartTime().equals(ZERO_TIME) && currentSpecialPrice.getEndTime().equals(ZERO_TIME))) {
                        if (currentSpecialPrice.getStartTime().before(currentTime) && endTime.after(currentTime)) {
                            itemPrice = new ItemPrice(0, currentSpecialPrice.getMaximumValue(), 0L, 0L, currentSpecialPrice.getStartTime().toString(), endTime.toString(), currentSpecialPrice.getTypePrice());
                            specialPrice = currentSpecialPrice;
                            break;
                        }
                    } else {
                        itemPrice = new ItemPrice(0, currentSpecialPrice.getMaximumValue(), 0L, 0L, ZERO_TIME.toString(), MIDNIGHT_TIME.toString(), currentSpecialPrice.getTypePrice());
                        specialPrice = currentSpecialPrice;
                        break;
                    }
                } else if (currentSpecialPrice.getWeekDaysBroken().contains(weekDay.toString()) && (ZERO_TIME.before(currentTime) && currentSpecialPrice.getEndTime().after(currentTime))) {
                    itemPrice = new ItemPrice(0, currentSpecialPrice.getMaximumValue(), 0L, 0L, ZERO_TIME.toString(), currentSpecialPrice.getEndTime().toString(), currentSpecialPrice.getTypePrice());
                    specialPrice = currentSpecialPrice;
                    break;
                }
            }
        }
        if (itemPrice != null && specialPrice != null)
            itemPrice.setSpecialPriceId(specialPrice.getSpecialPriceId());
        return itemPrice;
    }

    /**
     * Charges one special window as a single lump ItemPrice. The window starts at its start time,
     * on the previous day when a wrapping window is in its after-midnight part, clamped to entry.
     * It ends at its end time, on the next day when a wrapping window is in its before-midnight
     * part, clamped to exit. Inside, bands are charged like the main loop, with this special's
     * tolerance and a flat maximum cap.
     */
    private ItemPrice loopingCurrentSpecialPrice(List<ItemPrice> itemPriceList, DateTime dtEntryDateTime, DateTime dtExitDateTime, DateTime dtLoopDateTime,
                                                 SpecialPrice specialPrice, Boolean prePaid, Long lPeriod) {
        ItemPrice itemPrice;
        DateTime dtTolerancePeriod = dtEntryDateTime;
        Time startTime = ZERO_TIME;
        Time endTime = MIDNIGHT_TIME;
        Time currentTime = DateTimeUtil.getTimeOfDay(dtLoopDateTime);
        Double amount = 0.0;
        if (!(specialPrice.getStartTime().equals(ZERO_TIME) && specialPrice.getEndTime().equals(ZERO_TIME))) {
            startTime = specialPrice.getStartTime();
            endTime = specialPrice.getEndTime();
        }
        DateTime dtStartDateTime = startTime.compareTo(endTime) >= 0 && currentTime.after(ZERO_TIME) && currentTime.before(endTime) ? new DateTime(dtLoopDateTime).minusDays(1) : new DateTime(dtLoopDateTime);
        dtStartDateTime = dtStartDateTime.withTime(startTime.getHours(), startTime.getMinutes(), startTime.getSeconds(), 0);
        // The clamped window start also becomes the reference for band thresholds and the
        // tolerance jump.
        if (dtStartDateTime.isBefore(dtEntryDateTime)) {
            dtStartDateTime = new DateTime(dtEntryDateTime);
            dtTolerancePeriod = new DateTime(dtStartDateTime);
        } else {
            dtTolerancePeriod = new DateTime(dtStartDateTime);
        }
        DateTime dtEndDateTime = startTime.compareTo(endTime) >= 0 && currentTime.after(startTime) && currentTime.before(MIDNIGHT_TIME) ? new DateTime(dtLoopDateTime).plusDays(1) : new DateTime(dtLoopDateTime);
        dtEndDateTime = dtEndDateTime.withTime(endTime.getHours(), endTime.getMinutes(), endTime.getSeconds(), 0);
        if (dtEndDateTime.isAfter(dtExitDateTime)) dtEndDateTime = new DateTime(dtExitDateTime);
        if (itemPriceList.size() > 0) {
            while (dtStartDateTime.isBefore(dtEndDateTime) && mKeepAlive) {
                itemPrice = getCurrentPrice(dtStartDateTime, dtTolerancePeriod, dtEndDateTime, itemPriceList);
                if (itemPrice != null) {
                    Long parkingPeriod = (dtStartDateTime.getMillis() - dtTolerancePeriod.getMillis()) / 1000;
                    if (itemPrice.getPeriod() > 0) {
                        dtStartDateTime = dtStartDateTime.plusSeconds(itemPrice.getPeriod().intValue());
                    } else {
                        if (itemPrice.getStartTime().after(itemPrice.getEndTime())) dtStartDateTime = dtStartDateTime.plusDays(1);
                        dtStartDateTime = dtStartDateTime.withTime(itemPrice.getEndTime().getHours(), itemPrice.getEndTime().getMinutes(), itemPrice.getEndTime().getSeconds(), 0).plusSeconds(ONE_SECOND.intValue());
                    }
                    amount += itemPrice.getPrice();
                    // Apply the tolerance or cap the amount at the maximum value
                    if (!prePaid && specialPrice.getTolerance() > 0 && specialPrice.getTolerance() >= lPeriod) {
                        dtStartDateTime = dtTolerancePeriod.plusSeconds(specialPrice.getTolerance().intValue() + ONE_SECOND.intValue());
                        amount = 0.0;
                    } else {
                        if (specialPrice.getMaximumValue() > 0 && specialPrice.getMaximumValue() <= amount) {
                            amount = specialPrice.getMaximumValue();
                        }
                    }
                } else {
                    // No band fits, so the window loop ends with the amount gathered so far.
                    dtStartDateTime = dtEndDateTime;
                }
            }
            // The returned period spans the window plus one second; for example, with a window of
            // 18:00-23:59:59, entry at 19:00 and exit at 21:30 it is 9001 s, so a cursor at the
            // window start moves just past the window.
            Long toleranceTimePeriod = ((dtEndDateTime.getMillis() - dtTolerancePeriod.getMillis()) / 1000) + ONE_SECOND;
            itemPrice = new ItemPrice(0, amount, toleranceTimePeriod, 0L, startTime.toString(), endTime.toString(), specialPrice.getTypePrice());
        } else {
            // A special with no band rows charges its maximum value as a flat price over the
            // window.
            Long toleranceTimePeriod = ((dtEndDateTime.getMillis() - dtTolerancePeriod.getMillis()) / 1000) + ONE_SECOND;
            itemPrice = new ItemPrice(0, specialPrice.getMaximumValue(), toleranceTimePeriod, 0L, startTime.toString(), endTime.toString(), specialPrice.getTypePrice());
        }
        return itemPrice;
    }

    /**
     * Returns the first row of that type, or null when nothing matches (get(0) on an empty list
     * throws) or the query fails; a null price skips every tolerance, cap and reload step.
     */
    private Price getPriceByType(String typePrice) {
        Price price = null;
        try {
            price = mDbHelper.getPriceDao().queryForEq("typePrice", typePrice).get(0);
        } catch (Exception ex) {
        }
        return price;
    }

    /**
     * Sorted by since, then period, ascending; getCurrentPrice's tie-breaking depends on this
     * order. On failure the list is empty, so no band is found and the main loop stops.
     */
    private List<ItemPrice> getPriceListByType(String typePrice) {
        List<ItemPrice> itemPriceList = new ArrayList<>();
        try {
            itemPriceList = mDbHelper.getItemPriceDao().queryBuilder()
                    .orderBy("since", true)
                    .orderBy("period", true)
                    .where().eq("typePrice", typePrice).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemPriceList;
    }

    /**
     * Compulsory specials are sorted first, so they win the first-match search in
     * getCurrentSpecialPrice; failures yield an empty list.
     */
    private List<SpecialPrice> getSpecialListByType(String typePrice) {
        List<SpecialPrice> specialPriceList = new ArrayList<>();
        try {
            specialPriceList = mDbHelper.getSpecialPriceDao().queryBuilder()
                    .orderBy("compulsory", false)
                    .where().eq("typePrice", typePrice).query();
        } catch (Exception e) {
        }
        return specialPriceList;
    }

    /**
     * Only specials with compulsory equal to 0, used after the first charged pass of the main
     * loop.
     */
    private List<SpecialPrice> getNotMandatorySpecialListByType(String typePrice) {
        List<SpecialPrice> itemPriceList = new ArrayList<>();
        try {
            itemPriceList = mDbHelper.getSpecialPriceDao().queryBuilder()
                    .where()
                    .eq("typePrice", typePrice)
                    .and()
                    .eq("compulsory", 0)
                    .query();
        } catch (Exception e) {
        }
        return itemPriceList;
    }

    /**
     * Uses bound parameters and maps the columns period, since and price into ItemPrice as (0,
     * price, period, since, full-day bounds, type). Any query or number-parsing failure leaves the
     * list empty, which makes loopingCurrentSpecialPrice charge the flat maximum value.
     */
    private List<ItemPrice> getSpecialPriceListByType(String typePrice, String description) {
        List<ItemPrice> itemPriceList = new ArrayList<>();
        try {
            String query = " select period, since, price from items_special_price"
                    + " where typePrice = ?"
                    + " and description = ?"
                    + " order by since, period";
            itemPriceList = mDbHelper.getItemSpecialPriceDao()
                    .queryRaw(query, (columns, results) ->
                            new ItemPrice(0,
                                    Double.parseDouble(results[2]),
                                    Long.parseLong(results[0]),
                                    Long.parseLong(results[1]),
                                    "00:00:00",
                                    "23:59:59",
                                    typePrice), typePrice, description).getResults();
        } catch (Exception e) {
        }
        return itemPriceList;
    }

}
