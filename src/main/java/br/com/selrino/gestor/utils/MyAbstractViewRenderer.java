/*
 * Fills the views of a PDF page layout with data from a PdfModel, before the pdfmyxml library
 * renders that layout. The constructor stores the model and layout id, initView hands the inflated
 * view to bindView, and bindView picks the widgets for the budget or the invoice receipt layout
 * and passes them to bindServiceOrderData or bindInvoiceData. Those methods build multi-line text
 * with the setup helpers, show or hide optional rows, and decode a Base64 logo. All steps read the
 * same mPdfModel, and bindServiceOrderData also writes the subtotal back into it. It must set the
 * amount view before its discount step reads that text.
 */
package br.com.selrino.gestor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.model.PdfModel;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;

import com.hendrix.pdfmyxml.viewRenderer.AbstractViewRenderer;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each instance renders one model into one layout, and the layout id passed to super is the one
 * the library inflates.
 */
public class MyAbstractViewRenderer extends AbstractViewRenderer {

    private final Context mContext;
    /**
     * Kept only so bindView can choose which widgets to look up; for any layout other than the two
     * it checks, only the footer margin and the horizontal padding are changed.
     */
    private final int mLayoutResId;
    /**
     * Read by every bind and setup method; bindServiceOrderData also stores the pre-discount
     * subtotal in it, so the model changes during binding.
     */
    private final PdfModel mPdfModel;

    public MyAbstractViewRenderer(Context context, PdfModel pdfModel, int layoutResId) {
        super(context, layoutResId);

        mContext = context;
        mPdfModel = pdfModel;
        mLayoutResId = layoutResId;
    }

    @Override
    protected void initView(View view) {
        bindView(view);
    }

    @Override
    public void setReuseBitmap(boolean reuse) {
        super.setReuseBitmap(reuse);
    }

    /**
     * footer, mainContent and imgLogo are looked up before the layout check, so both layouts must
     * declare these ids; findViewById would return null otherwise, and getLayoutParams below would
     * throw a NullPointerException.
     */
    public void bindView(View view) {
        ConstraintLayout footerContent = view.findViewById(R.id.footer);
        ConstraintLayout mainContent = view.findViewById(R.id.mainContent);
        ImageView imgLogo = view.findViewById(R.id.imgLogo);

        // The cast only succeeds when footer's parent is a ConstraintLayout, because a view's
        // layout params come from its parent type.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) footerContent.getLayoutParams();
        params.bottomMargin = 0;

        final float marginDp = 24;
        // Converts 24 dp to pixels and rounds to the nearest whole pixel by adding 0.5 before
        // truncating. For example, density 2.0 gives 48.5, which becomes 48, and density 2.625
        // gives 63.5, which becomes 63.
        final int marginPx = (int) (marginDp * mContext.getResources().getDisplayMetrics().density + 0.5f);
        // Only the left and right padding are replaced; the existing top and bottom padding are
        // passed back unchanged.
        mainContent.setPadding(marginPx, mainContent.getPaddingTop(), marginPx, mainContent.getPaddingBottom());

        if (mLayoutResId == R.layout.content_budget) {
            TextView establishmentName = view.findViewById(R.id.establishmentName);
            TextView establishmentObs = view.findViewById(R.id.establishmentObs);
            TextView rps = view.findViewById(R.id.rps);
            TextView titleBudget = view.findViewById(R.id.titleBudget);
            TextView clientContent = view.findViewById(R.id.clientContent);
            TextView vehicleContent = view.findViewById(R.id.vehicleContent);
            TextView titleServices = view.findViewById(R.id.titleServices);
            TextView services = view.findViewById(R.id.services);
            TextView paymentType = view.findViewById(R.id.paymentType);
            TextView titlePaymentType = view.findViewById(R.id.titlePaymentType);
            TextView titleAmount = view.findViewById(R.id.titleAmount);
            TextView amount = view.findViewById(R.id.amount);
            TextView localAndDate = view.findViewById(R.id.localAndDate);
            TextView establishmentContact = view.findViewById(R.id.establishmentContact);
            TextView establishmentAddress = view.findViewById(R.id.establishmentAddress);
            TextView titlePriceType = view.findViewById(R.id.titlePriceType);
            TextView priceType = view.findViewById(R.id.priceType);
            TextView titleValueOfStay = view.findViewById(R.id.titleValueOfStay);
            TextView valueOfStay = view.findViewById(R.id.valueOfStay);

            TextView titleObs = view.findViewById(R.id.titleObs);
            TextView obs = view.findViewById(R.id.obs);

            TextView titleVehicleDamage = view.findViewById(R.id.titleVehicleDamage);
            TextView vehicleDamageFound = view.findViewById(R.id.vehicleDamageFound);
            TextView vehicleDamage = view.findViewById(R.id.vehicleDamage);

            TextView titleDiscountAmount = view.findViewById(R.id.titleDiscountAmount);
            TextView discountAmount = view.findViewById(R.id.discountAmount);

            TextView titleSubtotalAmount = view.findViewById(R.id.titleSubtotalAmount);
            TextView subtotalAmount = view.findViewById(R.id.subtotalAmount);

            // The title is set here, not in bindServiceOrderData, so that method does not touch
            // titleBudget.
            titleBudget.setText(mPdfModel.getTitle());

            // Every argument is a TextView except the first, so the compiler cannot catch two
            // swapped arguments; the order must match the parameter list of bindServiceOrderData
            // exactly.
            bindServiceOrderData(imgLogo, establishmentName, establishmentObs, rps, clientContent, vehicleContent,
                    titleServices, services, titlePaymentType, paymentType, titleAmount, amount,
                    localAndDate, establishmentContact, establishmentAddress, titlePriceType, priceType,
                    titleValueOfStay, valueOfStay,titleObs, obs, titleVehicleDamage,
                    vehicleDamageFound, vehicleDamage, titleDiscountAmount, discountAmount, titleSubtotalAmount, subtotalAmount);
        }

        else if (mLayoutResId == R.layout.content_invoice_receipt) {
            TextView establishmentName = view.findViewById(R.id.establishmentName);

            TextView rps = view.findViewById(R.id.rps);
            TextView clientDetails = view.findViewById(R.id.clientDetails);
            TextView invoiceDetails = view.findViewById(R.id.invoiceDetails);
            TextView paymentType = view.findViewById(R.id.paymentType);
            TextView amount = view.findViewById(R.id.amount);
            TextView localAndDate = view.findViewById(R.id.localAndDate);
            TextView establishmentContact = view.findViewById(R.id.establishmentContact);
            TextView establishmentAddress = view.findViewById(R.id.establishmentAddress);

            TextView titleObs = view.findViewById(R.id.titleObs);
            TextView obs = view.findViewById(R.id.obs);

            TextView titleServicePackage = view.findViewById(R.id.titleServicePackage);
            TextView quantity = view.findViewById(R.id.quantity);
            TextView services = view.findViewById(R.id.services);

            TextView restrictions = view.findViewById(R.id.restrictions);

            // Same ordering rule as above: the arguments must line up with the bindInvoiceData
            // parameters one by one.
            bindInvoiceData(imgLogo, establishmentName, rps, clientDetails, invoiceDetails,
                    restrictions, paymentType, amount, localAndDate, establishmentContact,
                    establishmentAddress, titleObs, obs, titleServicePackage,
                    quantity, services);
        }
    }

    public void bindServiceOrderData(ImageView imgLogo, TextView establishmentName, TextView establishmentObs, TextView rps,
                                     TextView clientContent, TextView vehicleContent,
                                     TextView titleServices, TextView services,
                                     TextView titlePaymentType, TextView paymentType,
                                     TextView titleAmount, TextView amount,
                                     TextView localAndDate, TextView establishmentContact, TextView establishmentAddress,
                                     TextView titlePriceType, TextView priceType,
                                     TextView titleValueOfStay, TextView valueOfStay,
                                     TextView titleObs, TextView obs,
                                     TextView titleVehicleDamage, TextView vehicleDamageFound,
                                     TextView vehicleDamage, TextView titleDiscountAmount, TextView discountAmount,
                                     TextView titleSubtotalAmount, TextView subtotalAmount) {

        // With no observation, the view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(mPdfModel.getEstablishmentObs())) {
            establishmentObs.setText(mPdfModel.getEstablishmentObs());
        }

        // RPS is shown only when the number is non-empty and not "0" and a series exists; in every
        // other case the rps view keeps its layout visibility.
        boolean doesRpsExists = !TextUtils.isEmpty(mPdfModel.getRpsNumber())
                && !mPdfModel.getRpsNumber().equals("0") && !TextUtils.isEmpty(mPdfModel.getRpsSeries());

        if (doesRpsExists) {
            rps.setText("RPS: " + mPdfModel.getRpsNumber() + "\nSérie: " + mPdfModel.getRpsSeries());
            rps.setVisibility(View.VISIBLE);
        }

        String name = mPdfModel.getName();
        // setupClientContent always starts with the name, so the name's first character sits at
        // index 0, and the bold span covers the name up to the first line break. An empty name
        // makes substring throw IndexOutOfBoundsException, and the text is then set without bold.
        try {
            String initial = name.substring(0, 1);
            setupBoldSpan(clientContent, setupClientContent(mPdfModel), initial);
        } catch (IndexOutOfBoundsException exception) {
            exception.printStackTrace();
            clientContent.setText(setupClientContent(mPdfModel));
        }

        // setupVehicleContent always begins with "Veículo: " and always writes a line break after
        // plate, brand and color, so "V" is found at index 0 and that whole first line is bolded.
        String vehicleInitial = "V";
        try {
            setupBoldSpan(vehicleContent, setupVehicleContent(mPdfModel), vehicleInitial);
        } catch (IndexOutOfBoundsException exception) {
            exception.printStackTrace();
            vehicleContent.setText(setupVehicleContent(mPdfModel));
        }

        // There are three cases. With a non-empty service list, setupServices fills both the
        // services text and amount. Without services, a non-empty model amount is shown as given.
        // With neither, both amount views are hidden.
        if (mPdfModel.getServices() != null && !mPdfModel.getServices().isEmpty()) {
            titleServices.setVisibility(View.VISIBLE);
            services.setVisibility(View.VISIBLE);

            setupServices(mPdfModel, services, amount);
        } else if (!TextUtils.isEmpty(mPdfModel.getAmount())) {
            amount.setText(mPdfModel.getAmount());
        } else {
            titleAmount.setVisibility(View.GONE);
            amount.setVisibility(View.GONE);
        }

        // The discount step reads amount's current text, so it must run after the block above.
        // That text is saved in the model as the subtotal, and amount becomes subtotal minus
        // discount. For example, if MoneyTextWatcher reads 100.0 and 15.0 from the two texts,
        // amount shows 85.0 formatted as currency. A hidden amount skips the discount even when
        // one exists.
        if (!TextUtils.isEmpty(mPdfModel.getDiscount()) && amount.getVisibility() == View.VISIBLE) {
            mPdfModel.setSubtotal(amount.getText().toString());
            subtotalAmount.setText(mPdfModel.getSubtotal());
            discountAmount.setText(mPdfModel.getDiscount());
            double doubleAmount = MoneyTextWatcher.unText(mPdfModel.getSubtotal());
            double doubleAmountDiscount = MoneyTextWatcher.unText(mPdfModel.getDiscount());
            amount.setText(MoneyTextWatcher.toCurrencyFormatText(doubleAmount - doubleAmountDiscount));
        } else {
            subtotalAmount.setVisibility(View.GONE);
            titleSubtotalAmount.setVisibility(View.GONE);

            discountAmount.setVisibility(View.GONE);
            titleDiscountAmount.setVisibility(View.GONE);
        }

        // The title, the count line and the list become visible together, and setupVehicleDamage
        // fills the last two.
        if (mPdfModel.getVehicleDamage() != null && !mPdfModel.getVehicleDamage().isEmpty()) {
            titleVehicleDamage.setVisibility(View.VISIBLE);
            vehicleDamageFound.setVisibility(View.VISIBLE);
            vehicleDamage.setVisibility(View.VISIBLE);

            setupVehicleDamage(mPdfModel, vehicleDamageFound, vehicleDamage);
        }

        if (!TextUtils.isEmpty(mPdfModel.getValueOfStay())) {
            titleValueOfStay.setVisibility(View.VISIBLE);
            valueOfStay.setVisibility(View.VISIBLE);
            valueOfStay.setText(mPdfModel.getValueOfStay());
        }

        if (!TextUtils.isEmpty(mPdfModel.getPaymentType())) {
            titlePaymentType.setVisibility(View.VISIBLE);
            paymentType.setVisibility(View.VISIBLE);
            paymentType.setText(mPdfModel.getPaymentType());
        }

        if (!TextUtils.isEmpty(mPdfModel.getPriceType())) {
            titlePriceType.setVisibility(View.VISIBLE);
            priceType.setVisibility(View.VISIBLE);
            priceType.setText(mPdfModel.getPriceType());
        }

        // A logo replaces the establishment name. If the bytes decode to no bitmap, the name stays
        // hidden and imgLogo keeps its current content.
        if (!TextUtils.isEmpty(mPdfModel.getBase64String())) {
            setupLogo(imgLogo, mPdfModel.getBase64String());
            establishmentName.setVisibility(View.GONE);
        } else {
            establishmentName.setText(mPdfModel.getEstablishmentName());
            imgLogo.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mPdfModel.getObservation())) {
            obs.setText(mPdfModel.getObservation());
            titleObs.setVisibility(View.VISIBLE);
            obs.setVisibility(View.VISIBLE);
        }

        // The place and date line and the footer are filled the same way in both layouts.
        setupLocalAndDate(localAndDate);
        setupFooter(mPdfModel, establishmentContact, establishmentAddress);
    }

    public void bindInvoiceData(ImageView imgLogo,
                                TextView establishmentName,
                                TextView rps,
                                TextView clientDetails,
                                TextView invoiceDetails,
                                TextView restrictions,
                                TextView paymentType,
                                TextView amount,
                                TextView localAndDate,
                                TextView establishmentContact,
                                TextView establishmentAddress,
                                TextView titleObs,
                                TextView obs,
                                TextView titleServicePackage,
                                TextView quantity,
                                TextView services) {

        // One builder is reused for the RPS, invoice detail and restriction texts, and it is
        // cleared after each block it has already written to a view.
        StringBuilder sb = new StringBuilder();
        // Unlike the budget layout, there is no empty check on the RPS number here; a number other
        // than "0" plus a non-empty series shows the block.
        if (!mPdfModel.getRpsNumber().equals("0") && !TextUtils.isEmpty(mPdfModel.getRpsSeries())) {
            sb.append("RPS: ");
            sb.append(mPdfModel.getRpsNumber());
            sb.append("\nSérie: ");
            sb.append(mPdfModel.getRpsSeries());
            rps.setText(sb);
            rps.setVisibility(View.VISIBLE);
            // Clearing here means the invoice details below start from an empty builder; when the
            // RPS block is skipped, the builder is still empty.
            sb.delete(0, sb.toString().length());
        }

        // No try block here: an empty name makes substring throw IndexOutOfBoundsException out of
        // this method, whereas the budget path falls back to plain text.
        String clientInitial = mPdfModel.getName().substring(0, 1);
        setupBoldSpan(clientDetails, setupClientContent(mPdfModel), clientInitial);

        sb.append("Vencimento: ");
        sb.append(mPdfModel.getDueDateTime());
        sb.append("\n");
        sb.append("Pagamento: ");
        sb.append(mPdfModel.getPaymentDateTime());
        invoiceDetails.setText(sb);
        sb.delete(0, sb.toString().length());

        // Three parts are separated by blank lines: allowed week days, the time restriction, and
        // the vacancies text. The builder is not cleared afterwards because this is its last use.
        sb.append("Dias que podem ser usados: ");
        sb.append(mPdfModel.getWeekDays());
        sb.append("\n\n");
        sb.append("Restrição de horário: ");
        sb.append(mPdfModel.getTimeRestriction());
        sb.append("\n\n");
        sb.append(mPdfModel.getVacancies());
        restrictions.setText(sb);

        // The package title and both columns are shown only for a non-empty package map.
        if (mPdfModel.getServicePackage() != null && !mPdfModel.getServicePackage().isEmpty()) {
            titleServicePackage.setVisibility(View.VISIBLE);
            quantity.setVisibility(View.VISIBLE);
            services.setVisibility(View.VISIBLE);

            setupServicePackage(mPdfModel, services, quantity);
        }

        // Payment type and amount are written as given, with no visibility change and no empty
        // check.
        paymentType.setText(mPdfModel.getPaymentType());

        amount.setText(mPdfModel.getAmount());

        if (!TextUtils.isEmpty(mPdfModel.getBase64String())) {
            setupLogo(imgLogo, mPdfModel.getBase64String());
            establishmentName.setVisibility(View.GONE);
        } else {
            establishmentName.setText(mPdfModel.getEstablishmentName());
            imgLogo.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mPdfModel.getObservation())) {
            obs.setText(mPdfModel.getObservation());
            titleObs.setVisibility(View.VISIBLE);
            obs.setVisibility(View.VISIBLE);
        }

        setupLocalAndDate(localAndDate);
        setupFooter(mPdfModel, establishmentContact, establishmentAddress);
    }

    /**
     * Builds the client block. The name comes first, then phone, email and document lines when
     * present. The document is labelled CPF for type "1" and CNPJ for type "2", and any other type
     * leaves the document out. One address line and one city line follow.
     */
    public String setupClientContent(PdfModel pdfModel) {
        StringBuilder sb = new StringBuilder();

        sb.append(pdfModel.getName());

        if (!TextUtils.isEmpty(pdfModel.getPhone())) {
            sb.append("\n");
            sb.append(pdfModel.getPhone());
        }
        if (!TextUtils.isEmpty(pdfModel.getEmail())) {
            sb.append("\n");
            sb.append(pdfModel.getEmail());
        }
        if (!TextUtils.isEmpty(pdfModel.getDocument())) {
            if (pdfModel.getDocumentType().equals("1")) {
                sb.append("\nCPF: ");
                sb.append(pdfModel.getDocument());
            } else if (pdfModel.getDocumentType().equals("2")) {
                sb.append("\nCNPJ: ");
                sb.append(pdfModel.getDocument());
            }
        }

        boolean hasStreet = !TextUtils.isEmpty(pdfModel.getStreet());
        boolean hasDistrict = !TextUtils.isEmpty(pdfModel.getDistrict());
        boolean hasCity = !TextUtils.isEmpty(pdfModel.getCity());
        boolean hasState = !TextUtils.isEmpty(pdfModel.getState());
        // A street number of "0" and a postal code of "00000000" count as missing, the same as an
        // empty value.
        boolean hasNumber = !TextUtils.isEmpty(pdfModel.getStreetNumber()) && !pdfModel.getStreetNumber().equals("0");
        boolean hasPostalCode = !TextUtils.isEmpty(pdfModel.getPostalCode()) && !pdfModel.getPostalCode().equals("00000000");

        // Street line examples: "Rua A, 10 Centro" with all three parts, "Rua A, 10" without a
        // district, "Rua A Centro" without a number, and just "Centro" without a street. A number
        // without a street is never printed.
        if (hasStreet && hasNumber && hasDistrict) {
            sb.append("\n");
            sb.append(pdfModel.getStreet());
            sb.append(", ");
            sb.append(pdfModel.getStreetNumber());
            sb.append(" ");
            sb.append(pdfModel.getDistrict());
        } else if (hasStreet && hasNumber) {
            sb.append("\n");
            sb.append(pdfModel.getStreet());
            sb.append(", ");
            sb.append(pdfModel.getStreetNumber());
        } else if (hasStreet && !hasNumber && !hasDistrict) {
            sb.append("\n");
            sb.append(pdfModel.getStreet());
        } else if (hasStreet && hasDistrict) {
            sb.append("\n");
            sb.append(pdfModel.getStreet());
            sb.append(" ");
            sb.append(pdfModel.getDistrict());
        } else if (!hasStreet && hasDistrict) {
            sb.append("\n");
            sb.append(pdfModel.getDistrict());
        }

        // City line examples: "Campinas-SP | CEP:13000000", "Campinas | CEP:13000000",
        // "Campinas-SP", "SP | CEP:13000000", or the single present value. With none of the three,
        // no line is added.
        if (hasCity && hasState && hasPostalCode) {
            sb.append("\n");
            sb.append(pdfModel.getCity());
            sb.append("-");
            sb.append(pdfModel.getState());
            sb.append(" | CEP:");
            sb.append(pdfModel.getPostalCode());
        } else if (hasCity && hasPostalCode) {
            sb.append("\n");
            sb.append(pdfModel.getCity());
            sb.append(" | CEP:");
            sb.append(pdfModel.getPostalCode());
        } else if (hasCity && hasState) {
            sb.append("\n");
            sb.append(pdfModel.getCity());
            sb.append("-");
            sb.append(pdfModel.getState());
        } else if (hasState && hasPostalCode) {
            sb.append("\n");
            sb.append(pdfModel.getState());
            sb.append(" | CEP:");
            sb.append(pdfModel.getPostalCode());
        } else if (hasCity) {
            sb.append("\n");
            sb.append(pdfModel.getCity());
        } else if (hasState) {
            sb.append("\n");
            sb.append(pdfModel.getState());
        } else if (hasPostalCode) {
            sb.append("\nCEP:");
            sb.append(pdfModel.getPostalCode());
        }

        // This guarantees at least one line break, which setupBoldSpan needs as its span end. With
        // only a name, "Ana" becomes "Ana\n" and the bold covers index 0 to 3.
        if (!sb.toString().contains("\n")) {
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Builds the vehicle block. The first line is "Veículo: ", the plate, a space, then brand and
     * color when present, and it always ends with a line break. The entry, exit, permanence and
     * payment lines follow as present.
     */
    public String setupVehicleContent(PdfModel pdfModel) {
        StringBuilder sb = new StringBuilder();
        sb.append("Veículo: ");

        boolean hasBrand = !TextUtils.isEmpty(pdfModel.getBrand());
        boolean hasColor = !TextUtils.isEmpty(pdfModel.getColor());
        boolean hasEntryDate = !TextUtils.isEmpty(pdfModel.getEntryDateTime());
        boolean hasExitDate = !TextUtils.isEmpty(pdfModel.getExitDateTime());
        boolean hasPermanence = !TextUtils.isEmpty(pdfModel.getPermanence());

        sb.append(pdfModel.getPlate());
        sb.append(" ");

        if (hasBrand && hasColor) {
            sb.append(pdfModel.getBrand());
            sb.append(" ");
            sb.append(pdfModel.getColor());
        } else if (hasBrand) {
            sb.append(pdfModel.getBrand());
        } else if (hasColor) {
            sb.append(pdfModel.getColor());
        }

        sb.append("\n");

        // The entry line has no leading break because the header line already ends with one; every
        // later optional line adds its own leading break instead.
        if (hasEntryDate) {
            sb.append("Entrada: ");
            sb.append(pdfModel.getEntryDateTime());
        }

        if (hasExitDate) {
            sb.append("\nSaída: ");
            sb.append(pdfModel.getExitDateTime());
        }

        if (hasPermanence) {
            sb.append("\nPermanência: ");
            sb.append(pdfModel.getPermanence());
        }

        // For clients that are not post-paid, the exit time is repeated as the payment time; with
        // no exit time, no payment line is written.
        if (hasExitDate && !pdfModel.isPostPaidClient()) {
            sb.append("\nPagamento: ");
            sb.append(pdfModel.getExitDateTime());
        }

        return sb.toString();
    }

    /**
     * Each service becomes a line of two-digit quantity, description and price, for example
     * quantity 3, "Lavagem" and 25.5 give "03 Lavagem R$25,50". A total line comes after the last
     * service. Only called with a non-empty list.
     */
    public void setupServices(PdfModel pdfModel, TextView services, TextView amount) {
        StringBuilder sb = new StringBuilder();
        int index = pdfModel.getServices().size() - 1;
        Locale locale = new Locale("pt", "BR");
        double amountServices = 0;

        for (ServiceOrderService serviceOrderService : pdfModel.getServices()) {

            sb.append(String.format(locale, "%02d", serviceOrderService.getQuantity())).append(" ");
            sb.append(serviceOrderService.getDescription()).append(" ");

            // Services with a contract id are listed without a price and are left out of the
            // total.
            if (TextUtils.isEmpty(serviceOrderService.getServiceContractId())) {
                sb.append(getDoubleValueFormatted(serviceOrderService.getAmount()));
                amountServices += serviceOrderService.getAmount();
            }

            // The line break is skipped only for the element whose indexOf position equals the
            // last index; indexOf uses equals and returns the first matching position.
            int currentIndex = pdfModel.getServices().indexOf(serviceOrderService);
            if (currentIndex != index) sb.append("\n");
        }

        // The last service line has no break of its own, so the total starts on a new line here.
        sb.append("\nTotal: ").append(getDoubleValueFormatted(amountServices));
        services.setText(sb);

        // A non-empty model amount takes priority in the amount view, while the services text
        // still shows the total computed from the prices.
        if (!TextUtils.isEmpty(pdfModel.getAmount())) {
            amount.setText(pdfModel.getAmount());
        } else {
            amount.setText(getDoubleValueFormatted(amountServices));
        }
    }

    /**
     * Fills two columns of the same height, descriptions and two-digit counts, with a blank line
     * between entries so the rows line up. The TreeMap iterates its keys in sorted order. Example:
     * {Lavagem=2, Polimento=1} gives "Lavagem\n\nPolimento" and "02\n\n01".
     */
    public void setupServicePackage(PdfModel pdfModel, TextView services, TextView quantity) {
        StringBuilder servicesSb = new StringBuilder();
        StringBuilder quantitySb = new StringBuilder();

        Locale locale = new Locale("pt", "BR");

        TreeMap<Service, Integer> servicePackage = pdfModel.getServicePackage();
        for (Map.Entry<Service, Integer> entry : servicePackage.entrySet()) {
            servicesSb.append(entry.getKey().getDescription());
            quantitySb.append(String.format(locale, "%02d", entry.getValue()));
            // Map entries are equal when both key and value are equal, and keys in a map are
            // unique, so only the final entry matches lastEntry and skips the separator.
            if (!entry.equals(servicePackage.lastEntry())) {
                servicesSb.append("\n\n");
                quantitySb.append("\n\n");
            }
        }

        services.setText(servicesSb);
        quantity.setText(quantitySb);
    }

    /**
     * The header counts every entry, including photo-only ones. An entry with no part, category or
     * type description is not listed; it is only counted, and a single summary line follows the
     * list. Example: [Porta Risco, empty, Capô] gives "3 avarias encontradas", then "- 01 Porta
     * Risco", "- 01 Capô" and "- 01 apenas foto".
     */
    public void setupVehicleDamage(PdfModel pdfModel, TextView damageFound, TextView damage) {
        int index = pdfModel.getVehicleDamage().size() - 1;
        StringBuilder sb = new StringBuilder();
        damageFound.setText(String.format(Locale.getDefault(),"%d avarias encontradas", pdfModel.getVehicleDamage().size()));
        int damagePhoto = 0;
        for (VehicleDamageCollection vehicleDamageCollection : pdfModel.getVehicleDamage()) {
            boolean hasVehiclePart = !TextUtils.isEmpty(vehicleDamageCollection.getVehiclePart().getDescription());
            boolean hasDamageCategory = !TextUtils.isEmpty(vehicleDamageCollection.getDamageCategory().getDescription());
            boolean hasDamageType = !TextUtils.isEmpty(vehicleDamageCollection.getDamageType().getDescription());

            if (!hasVehiclePart && !hasDamageCategory && !hasDamageType) {
                damagePhoto++;
                continue;
            }

            // The "- 01" prefix is written only with a vehicle part, so an entry with only a
            // category or type begins with a space and has no prefix.
            if (hasVehiclePart) {
                sb.append("- 01 ").append(vehicleDamageCollection.getVehiclePart().getDescription());
            }

            if (hasDamageCategory) {
                sb.append(" ").append(vehicleDamageCollection.getDamageCategory().getDescription());
            }

            if (hasDamageType) {
                sb.append(" ").append(vehicleDamageCollection.getDamageType().getDescription());
            }

            int currentIndex = pdfModel.getVehicleDamage().indexOf(vehicleDamageCollection);
            // The separator is skipped only for the last list position when no photo-only summary
            // follows. The photo-only summary below is appended with no separator of its own.
            if (currentIndex != index || damagePhoto != 0) sb.append("\n");
        }

        // With no photo-only entries nothing is added, and the last listed damage has no trailing
        // break.
        if (damagePhoto != 0) sb.append(String.format(Locale.getDefault(), "- %02d apenas foto", damagePhoto));

        damage.setText(sb);
    }

    /**
     * Fills the footer. The contact text is the establishment name followed by email and phone
     * lines when present. The address text has an optional CNPJ line, then a single address line
     * chosen by which parts exist.
     */
    public void setupFooter(PdfModel pdfModel, TextView establishmentContact, TextView establishmentAddress) {
        StringBuilder sbContact = new StringBuilder();
        StringBuilder sbAddress = new StringBuilder();

        sbContact.append(pdfModel.getEstablishmentName());

        if (!TextUtils.isEmpty(pdfModel.getEstablishmentEmail())) {
            sbContact.append("\n");
            sbContact.append(pdfModel.getEstablishmentEmail());
        }

        if (!TextUtils.isEmpty(pdfModel.getEstablishmentPhone())) {
            sbContact.append("\n");
            sbContact.append(pdfModel.getEstablishmentPhone());
        }

        establishmentContact.setText(sbContact);

        if (!TextUtils.isEmpty(pdfModel.getEstablishmentDocument())) {
            sbAddress.append("CNPJ: ");
            sbAddress.append(pdfModel.getEstablishmentDocument());
            sbAddress.append("\n");
        }

        boolean hasStreet = !TextUtils.isEmpty(pdfModel.getEstablishmentStreet());
        boolean hasStreetNumber = !TextUtils.isEmpty(pdfModel.getEstablishmentNumber());
        boolean hasDistrict = !TextUtils.isEmpty(pdfModel.getEstablishmentDistrict());
        boolean hasState = !TextUtils.isEmpty(pdfModel.getEstablishmentState());

        // The punctuation depends on the case. All four parts give "Rua B, 20 Centro-SP"; street
        // with district gives "Rua B, Centro"; district with state gives "Centro - SP". A street
        // number without a street is never printed.
        if (hasStreet && hasStreetNumber && hasDistrict && hasState) {
            sbAddress.append(pdfModel.getEstablishmentStreet());
            sbAddress.append(", ");
            sbAddress.append(pdfModel.getEstablishmentNumber());
            sbAddress.append(" ");
            sbAddress.append(pdfModel.getEstablishmentDistrict());
            sbAddress.append("-");
            sbAddress.append(pdfModel.getEstablishmentState());
        }

        else if (hasStreet && hasStreetNumber && hasDistrict) {
            sbAddress.append(pdfModel.getEstablishmentStreet());
            sbAddress.append(", ");
            sbAddress.append(pdfModel.getEstablishmentNumber());
            sbAddress.append(" ");
            sbAddress.append(pdfModel.getEstablishmentDistrict());
        }

        else if (hasStreet && hasStreetNumber) {
            sbAddress.append(pdfModel.getEstablishmentStreet());
            sbAddress.append(", ");
            sbAddress.append(pdfModel.getEstablishmentNumber());
        }

        else if (hasStreet && hasDistrict) {
            sbAddress.append(pdfModel.getEstablishmentStreet());
            sbAddress.append(", ");
            sbAddress.append(pdfModel.getEstablishmentDistrict());
        }

        else if (hasStreet && hasState) {
            sbAddress.append(pdfModel.getEstablishmentStreet());
            sbAddress.append(", ");
            sbAddress.append(pdfModel.getEstablishmentState());
        }

        else if (hasDistrict && hasState) {
            sbAddress.append(pdfModel.getEstablishmentDistrict());
            sbAddress.append(" - ");
            sbAddress.append(pdfModel.getEstablishmentState());
        }

        else if (hasStreet) {
            sbAddress.append(pdfModel.getEstablishmentStreet());
        }

        else if (hasDistrict) {
            sbAddress.append(pdfModel.getEstablishmentDistrict());
        }

        else if (hasState) {
            sbAddress.append(pdfModel.getEstablishmentState());
        }

        establishmentAddress.setText(sbAddress);
    }

    /**
     * Uses the establishment city first and the client city second, formatted with the
     * local_and_date string; with neither, only the current date and time is shown, in the Brazil
     * date format.
     */
    private void setupLocalAndDate(TextView textView) {
        String data = DateTimeUtil.getCurrentDateTime().toString(DateTimeUtil.getBrazilDateFormatter());

        if (!TextUtils.isEmpty(mPdfModel.getEstablishmentCity())) {
            textView.setText(mContext.getString(R.string.local_and_date, mPdfModel.getEstablishmentCity(), data));
        } else if (!TextUtils.isEmpty(mPdfModel.getCity())) {
            textView.setText(mContext.getString(R.string.local_and_date, mPdfModel.getCity(), data));
        } else {
            textView.setText(data);
        }
    }

    // Bolds the text from the first occurrence of initialChar up to the end of the first line
    private void setupBoldSpan(TextView textView, String content, String initialChar) {
        // The span runs from the first initialChar to the first line break. If initialChar is
        // missing, the start is -1, and if it appears only after the break, the start is after the
        // end; setSpan then throws IndexOutOfBoundsException, which the budget callers catch.
        SpannableStringBuilder span;
        span = new SpannableStringBuilder(content);
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        span.setSpan(bold, content.indexOf(initialChar), content.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    /**
     * The pt-BR locale makes %.2f use a comma with no thousands grouping, so 1234.5 becomes
     * "R$1234,50".
     */
    public String getDoubleValueFormatted(double value) {
        Locale locale = new Locale("pt", "BR");
        String currencyFormatted = "R$" + String.format(locale, "%.2f", value);

        return currencyFormatted;
    }

    private void setupLogo(ImageView img, String base64Logo) {
        // Base64.decode throws IllegalArgumentException on malformed input, and this method does
        // not catch it.
        byte[] imgByteArray = Base64.decode(base64Logo, Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeByteArray returns null when the bytes are not a supported image, so the view is
        // only updated on success.
        Bitmap decodedByte = BitmapFactory.decodeByteArray(imgByteArray, 0, imgByteArray.length, options);

        if (decodedByte != null) img.setImageBitmap(decodedByte);
    }
}
