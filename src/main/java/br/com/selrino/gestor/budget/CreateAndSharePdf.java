/*
 * Builds a PdfModel from client, service order or invoice records, renders it through a layout
 * into a portrait A4 PDF with the pdfmyxml PdfDocument builder, and shares the saved file.
 * setupPdf handles stored records: it picks the service-order or invoice path, fills the model
 * through setupCommonPdfInfo plus a matching createPdfModel, and calls the private generatePdf,
 * while the public generatePdf takes a renderer already bound elsewhere. When rendering completes,
 * sendBudget sends the file through WhatsApp if the phone is valid and the app is installed,
 * otherwise through a share chooser. setCoordinatorLayout must be called beforehand for a render
 * error to show a snackbar.
 */
package br.com.selrino.gestor.budget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.model.Client;
import br.com.selrino.gestor.model.Establishment;
import br.com.selrino.gestor.model.EstablishmentSetting;
import br.com.selrino.gestor.model.Invoice;
import br.com.selrino.gestor.model.PdfModel;
import br.com.selrino.gestor.model.Service;
import br.com.selrino.gestor.model.ServiceOrder;
import br.com.selrino.gestor.model.ServiceOrderService;
import br.com.selrino.gestor.model.Transaction;
import br.com.selrino.gestor.model.Vehicle;
import br.com.selrino.gestor.model.single.VehicleDamageCollection;
import br.com.selrino.gestor.sharedpreferences.CurrentUserSharedPreferences;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.Mask;
import br.com.selrino.gestor.utils.MoneyTextWatcher;
import br.com.selrino.gestor.utils.MyAbstractViewRenderer;
import br.com.selrino.gestor.utils.SendWhatsAppMessageUtils;
import br.com.selrino.gestor.utils.Validation;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.hendrix.pdfmyxml.PdfDocument;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TreeMap;

public class CreateAndSharePdf {

  private final Context mContext;
  /**
   * May stay null, in which case render errors are only logged.
   */
  private CoordinatorLayout mCoordinatorLayout;

  public CreateAndSharePdf(Context context) {
    this.mContext = context;
  }

  public void setCoordinatorLayout(CoordinatorLayout coordinatorLayout) {
    this.mCoordinatorLayout = coordinatorLayout;
  }

  public void setupPdf(Client client,
                       ServiceOrder serviceOrder,
                       List<ServiceOrderService> serviceList,
                       Vehicle vehicle,
                       Invoice invoice,
                       Transaction transaction,
                       String paymentType,
                       Establishment establishment,
                       EstablishmentSetting establishmentSetting,
                       TreeMap<Service, Integer> servicesPackage,
                       List<VehicleDamageCollection> vehicleDamageCollectionList) {
    String filename = null;
    int contentViewId = 0;
    PdfModel pdfModel = null;

    // A service order takes precedence over an invoice when both are given; if both are null, no
    // PDF is produced.
    if (serviceOrder != null) {
      // The file name prefix follows whether the order is still open, matching the
      // start-of-service versus payment-receipt title chosen in createPdfModel.
      if (!serviceOrder.isOut()) {
        filename = "inicio_servico_" + establishment.getEstablishmentName();
      } else {
        filename = "recibo_pagamento_" + establishment.getEstablishmentName();
      }
      pdfModel = createPdfModel(client, serviceOrder, serviceList, vehicle, transaction, paymentType,
          establishment, establishmentSetting, vehicleDamageCollectionList);

      // The discount is shown only when the order has both a non-empty discount id and a discount
      // amount.
      if (!TextUtils.isEmpty(serviceOrder.getDiscountId()) && serviceOrder.getDiscountAmount() != null) {
        pdfModel.setDiscount(MoneyTextWatcher.toCurrencyFormatText(serviceOrder.getDiscountAmount()));
      }

      contentViewId = R.layout.content_budget;

    } else if (invoice != null) {
      filename = "recibo_pagamento_" + establishment.getEstablishmentName();
      pdfModel = createPdfModel(client, invoice, transaction, paymentType, establishment,
          establishmentSetting, servicesPackage);
      contentViewId = R.layout.content_invoice_receipt;
    }

    if (pdfModel != null) {
      // Uses the client's first phone, or an empty string when the list is null or empty; client
      // itself must be non-null here even though setupCommonPdfInfo tolerates null.
      generatePdf(pdfModel, filename, contentViewId, client.getPhonesList() != null && client.getPhonesList().size() > 0 ? client.getPhonesList().get(0) : "");
    }
  }

  /**
   * Same builder settings as the private overload, but renders a page the caller has already
   * bound, as BudgetFragment does.
   */
  public void generatePdf(String fileName, MyAbstractViewRenderer pdfView, String phoneNumber) {

    PdfDocument.Builder builder = new PdfDocument.Builder(mContext);
    builder.inflateOnMainThread(false)
        .orientation(PdfDocument.A4_MODE.PORTRAIT)
        .progressTitle(R.string.title_generate_pdf)
        .progressMessage(R.string.message_generate_pdf)
        .renderWidth(2715)
        .renderHeight(3600)
        .saveDirectory(mContext.getExternalFilesDir(null))
        .filename(fileName)
        .addPage(pdfView)
        .listener(new PdfDocument.Callback() {
          @Override
          public void onComplete(File file) {
            Log.d("PDF_MY_XML", "PDF Created in: " + file.getPath());
            // Sharing starts only after the file exists; the builder reports the saved File here.
            sendBudget(file, phoneNumber);
          }

          @Override
          public void onError(Exception e) {
            Log.d("PDF_MY_XML", "Error to create PDF file!");
            // With no coordinator layout set, a render error is only logged.
            if (mCoordinatorLayout != null) {
              showSnackbar();
            }
          }
        }).create().createPdf(mContext);
  }

  private void generatePdf(PdfModel pdfModel, String fileName, int contentViewId, String phoneNumber) {
    // Inflates contentViewId and fills it from the model; setupPdf passes content_budget for
    // service orders and content_invoice_receipt for invoices.
    MyAbstractViewRenderer page = new MyAbstractViewRenderer(mContext, pdfModel, contentViewId);

    PdfDocument.Builder builder = new PdfDocument.Builder(mContext);
    builder.inflateOnMainThread(false)
        .orientation(PdfDocument.A4_MODE.PORTRAIT)
        .progressTitle(R.string.title_generate_pdf)
        .progressMessage(R.string.message_generate_pdf)
        .renderWidth(2715)
        .renderHeight(3600)
        .saveDirectory(mContext.getExternalFilesDir(null))
        .filename(fileName)
        .addPage(page)
        .listener(new PdfDocument.Callback() {
          @Override
          public void onComplete(File file) {
            Log.d("PDF_MY_XML", "PDF Created in: " + file.getPath());
            sendBudget(file, phoneNumber);
          }

          @Override
          public void onError(Exception e) {
            Log.d("PDF_MY_XML", "Error to create PDF file!");
            if (mCoordinatorLayout != null) {
              showSnackbar();
            }
          }
        }).create().createPdf(mContext);
  }

  /**
   * Builds the model for a budget that is not yet a stored order; vehicle, its plate,
   * buildingServicesList and currentUser must be non-null, while model and color may be empty.
   */
  public PdfModel createPdfModel(Client client,
                                 Vehicle vehicle,
                                 List<ServiceOrderService> buildingServicesList,
                                 String paymentType,
                                 String planDescription,
                                 CurrentUserSharedPreferences currentUser,
                                 Establishment establishment,
                                 EstablishmentSetting establishmentSetting,
                                 List<VehicleDamageCollection> vehicleDamageCollection,
                                 String observation,
                                 Double discountSubscriptionValue) {

    PdfModel pdfModel = setupCommonPdfInfo(client, establishment, establishmentSetting);
    pdfModel.setTitle(planDescription);

    String brand = "";
    String color = "";

    // Model and color are trimmed and default to empty strings, so the layout never receives null
    // for them.
    if (!TextUtils.isEmpty(vehicle.getModel())) {
      brand = vehicle.getModel().trim();
    }
    if (!TextUtils.isEmpty(vehicle.getColor())) {
      color = vehicle.getColor().trim();
    }

    pdfModel.setPlate(vehicle.getPlate().trim());
    pdfModel.setBrand(brand);
    pdfModel.setColor(color);
    pdfModel.setObservation(observation);
    pdfModel.setVehicleDamage(vehicleDamageCollection);

    if (discountSubscriptionValue != null) {
      pdfModel.setDiscount(MoneyTextWatcher.toCurrencyFormatText(discountSubscriptionValue));
    }

    // An empty list leaves the model's services unset rather than setting an empty list.
    if (buildingServicesList.size() > 0) {
      pdfModel.setServices(buildingServicesList);
    }

    // The payment type appears only when the current user's setting enables advance payment.
    if (currentUser.isAdvancePayment()) {
      pdfModel.setPaymentType(paymentType);
    }

    return pdfModel;

  }

  /**
   * Builds the model for a stored service order; the order's entry date and observations object
   * must be present, and the vehicle may be null.
   */
  private PdfModel createPdfModel(Client client,
                                  ServiceOrder serviceOrder,
                                  List<ServiceOrderService> servicesObjectList,
                                  Vehicle vehicle,
                                  Transaction transaction,
                                  String paymentType,
                                  Establishment establishment,
                                  EstablishmentSetting establishmentSetting,
                                  List<VehicleDamageCollection> vehicleDamageCollection) {

    PdfModel pdfModel = setupCommonPdfInfo(client, establishment, establishmentSetting);
    String title;

    // An order that is not out yet gets the start-of-service title and no amount; an order that is
    // out gets the receipt title and totals.
    if (!serviceOrder.isOut()) {
      title = mContext.getString(R.string.title_start_service, serviceOrder.getServiceOrderCode());
    } else {
      // The total is the stay amount plus the services amount, for example 20.0 and 30.0 give "R$
      // 50.00" in a locale that uses a dot.
      pdfModel.setAmount(getDoubleValueFormatted(serviceOrder.getAmount() + serviceOrder.getAmountServices()));
      // Se o valor for diferente de zero significa que houve uma estadia.
      if (serviceOrder.getAmount() != 0) {
        pdfModel.setValueOfStay(getDoubleValueFormatted(serviceOrder.getAmount()));
      }
      title = mContext.getString(R.string.title_payment_receipt, serviceOrder.getServiceOrderCode());
    }

    if (transaction != null) {
      pdfModel.setRpsNumber(String.valueOf(transaction.getRpsNumber()));
      pdfModel.setRpsSeries(transaction.getRpsSeries());
    }

    String brand = "";
    String color = "";

    if (vehicle != null) {
      // Unlike the budget overload, model and color are not trimmed here.
      if (vehicle.getModel() != null) {
        brand = vehicle.getModel();
      }
      if (vehicle.getColor() != null) {
        color = vehicle.getColor();
      }
    }

    pdfModel.setTitle(title);
    pdfModel.setPlate(serviceOrder.getPlate());
    pdfModel.setBrand(brand);
    pdfModel.setColor(color);
    // The entry time is always formatted, so it must match yyyy-MM-dd HH:mm:ss.
    pdfModel.setEntryDateTime(formatDate(serviceOrder.getEntryDateTime()));
    pdfModel.setObservation(serviceOrder.getObservationsObject().getObservation());

    // Price type applies only to orders that are not service-only, and only when it is non-empty.
    if (!serviceOrder.isOnlyService()) {
      if (!TextUtils.isEmpty(serviceOrder.getTypePrice())) {
        pdfModel.setPriceType(serviceOrder.getTypePrice());
      }
    }

    // Exit time and permanence are set only once the order has an exit time; permanence is
    // computed by DateTimeUtil.getTimePeriod from the raw strings.
    if (!TextUtils.isEmpty(serviceOrder.getExitDateTime())) {
      pdfModel.setExitDateTime(formatDate(serviceOrder.getExitDateTime()));
      pdfModel.setPermanence(
          DateTimeUtil.getTimePeriod(
              serviceOrder.getEntryDateTime(),
              serviceOrder.getExitDateTime()
          ));
    }

    if (servicesObjectList != null && !servicesObjectList.isEmpty()) {
      pdfModel.setServices(servicesObjectList);
    }

    if (!TextUtils.isEmpty(paymentType)) {
      pdfModel.setPaymentType(paymentType);
    }

    pdfModel.setVehicleDamage(vehicleDamageCollection);

    return pdfModel;
  }

  /**
   * Builds the model for a paid invoice, including the client's allowed week days, time window and
   * vacancy count; client and invoice must be non-null.
   */
  private PdfModel createPdfModel(Client client,
                                  Invoice invoice,
                                  Transaction transaction,
                                  String paymentTypeDescription,
                                  Establishment establishment,
                                  EstablishmentSetting establishmentSetting,
                                  TreeMap<Service, Integer> servicesPackage) {

    PdfModel pdfModel = setupCommonPdfInfo(client, establishment, establishmentSetting);

    String rpsNumber;
    String rpsSeries;

    // Without a transaction the RPS number shows "0" and the series is empty.
    if (transaction != null) {
      rpsNumber = String.valueOf(transaction.getRpsNumber());
      rpsSeries = !TextUtils.isEmpty(transaction.getRpsSeries()) ? transaction.getRpsSeries() : "";
    } else {
      rpsNumber = "0";
      rpsSeries = "";
    }

    String observations = invoice.getObservations();
    String vacancies = "";
    String timeRestriction;
    String weekDays;

    pdfModel.setRpsNumber(rpsNumber);
    pdfModel.setRpsSeries(rpsSeries);
    // Both due and payment date strings must parse, because formatDate does not accept a failed
    // parse.
    pdfModel.setDueDateTime(formatDate(invoice.getDueDateTime()));
    pdfModel.setPaymentDateTime(formatDate(invoice.getPaymentDateTime()));
    pdfModel.setObservation(observations);
    // Spaces are removed first, then each abbreviation becomes a full name with a leading space;
    // for example "Seg, Ter" becomes "Seg,Ter" and then " Segunda, Terça".
    weekDays = client.getWeekDaysPermissionString().replaceAll(" ", "")
        .replace("Seg", " Segunda").replace("Ter", " Terça")
        .replace("Qua", " Quarta").replace("Qui", " Quinta")
        .replace("Sex", " Sexta").replace("Sab", " Sábado")
        .replace("Dom", " Domingo");
    pdfModel.setWeekDays(weekDays);

    // A start time of "00:00:00" counts as no restriction, like an empty one; otherwise the first
    // five characters of start and end are used, for example "08:00:00" gives "08:00", so the end
    // time must be at least five characters.
    if (!TextUtils.isEmpty(client.getStartTime()) && !client.getStartTime().equals("00:00:00")) {
      timeRestriction = mContext.getString(R.string.tolerance, client.getStartTime().substring(0, 5), client.getEndTime().substring(0, 5));
    } else {
      timeRestriction = "Nenhuma";
    }
    pdfModel.setTimeRestriction(timeRestriction);
    // A vacancy count of zero or less leaves the text empty, while 2 gives "2 Vaga(s)".
    if (client.getVacanciesCount() > 0) {
      vacancies = client.getVacanciesCount() + " Vaga(s)";
    }
    pdfModel.setVacancies(vacancies);

    pdfModel.setPaymentType(paymentTypeDescription);
    // Without a transaction the invoice's own amount is used, marked with the " (PAGO NO SITE)"
    // suffix.
    if (transaction != null) {
      pdfModel.setAmount(getDoubleValueFormatted(transaction.getAmount()));
    } else {
      pdfModel.setAmount(getDoubleValueFormatted(invoice.getAmount()) + " (PAGO NO SITE)");
    }

    pdfModel.setServicePackage(servicesPackage);

    return pdfModel;
  }

  private void sendBudget(File file, String phoneNumber) {

    // getUriForFile requires this authority to belong to a FileProvider whose paths cover the
    // external files directory.
    Uri fileUri = FileProvider.getUriForFile(mContext, "br.com.selrino.gestor.provider", file);

    // WhatsApp is used only for a number that passes Validation.isPhone and only when either
    // WhatsApp app is installed; in every other case, including an empty number, the chooser is
    // used.
    if (Validation.isPhone(phoneNumber) && (SendWhatsAppMessageUtils.isWhatsAppBusinessInstalled(mContext) || SendWhatsAppMessageUtils.isWhatsAppInstalled(mContext))) {

      // Non-digits are stripped and "55" is prefixed, for example "(11) 91234-5678" becomes
      // "5511912345678".
      String phoneFormatted = "55" + phoneNumber.replaceAll("\\D", "");

      Intent sendIntent = new Intent("android.intent.action.MAIN");
      sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
      sendIntent.putExtra("jid", phoneFormatted + "@s.whatsapp.net");
      // setAction replaces the MAIN action set in the constructor, so the intent is sent as
      // ACTION_SEND.
      sendIntent.setAction(Intent.ACTION_SEND);
      // The business app is checked first, so it wins when both are installed.
      if (SendWhatsAppMessageUtils.isWhatsAppBusinessInstalled(mContext)) {
        sendIntent.setPackage("com.whatsapp.w4b");
      } else if (SendWhatsAppMessageUtils.isWhatsAppInstalled(mContext)) {
        sendIntent.setPackage("com.whatsapp");
      }
      sendIntent.setType("application/pdf");
      // Read permission lets the receiving app open the content URI of the private file.
      sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      mContext.startActivity(sendIntent);

    } else {
      Intent shareIntent = new Intent();
      shareIntent.setAction(Intent.ACTION_SEND);
      shareIntent.setType("application/pdf");
      shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
      shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      mContext.startActivity(Intent.createChooser(shareIntent, mContext.getString(R.string.send_budget)));
    }
  }

  /**
   * Fills the establishment fields shared by every document and, when a client is given, the
   * client fields; establishment and establishmentSetting must be non-null.
   */
  private PdfModel setupCommonPdfInfo(Client clientObject, Establishment establishmentObject, EstablishmentSetting establishmentSetting) {
    PdfModel pdfModel = new PdfModel();
    pdfModel.setEstablishmentName(establishmentObject.getEstablishmentName());
    pdfModel.setEstablishmentObs(establishmentSetting.getPrintNote());
    pdfModel.setEstablishmentEmail(establishmentObject.getEmail());
    pdfModel.setEstablishmentDocument(establishmentObject.getDocumentId());
    pdfModel.setEstablishmentStreet(establishmentObject.getStreet());
    pdfModel.setEstablishmentNumber(establishmentObject.getNumber());
    pdfModel.setEstablishmentDistrict(establishmentObject.getDistrict());
    pdfModel.setEstablishmentCity(establishmentObject.getCity());
    pdfModel.setEstablishmentState(establishmentObject.getState());

    // The logo is stored in the model as a base64 string taken from the setting's logo path, and
    // only when that path is non-empty.
    if (!TextUtils.isEmpty(establishmentSetting.getPathLogo())) {
      pdfModel.setBase64String(establishmentSetting.getPathLogo());
    }

    if (!TextUtils.isEmpty(establishmentObject.getPhone())) {
      pdfModel.setEstablishmentPhone(setupPhone(establishmentObject.getPhone()));
    } else {
      pdfModel.setEstablishmentPhone("");
    }

    if (clientObject != null) {
      pdfModel.setName(clientObject.getName());

      // Only the first phone is considered, and it is shown only if it passes validation;
      // getPhonesList must be non-null here.
      if (!clientObject.getPhonesList().isEmpty()) {
        String phone = clientObject.getPhonesList().get(0);
        if (Validation.isPhone(phone)) {
          pdfModel.setPhone(setupPhone(Mask.unmask(phone)));
        }
      }
      pdfModel.setEmail(clientObject.getEmail());
      pdfModel.setDocument(clientObject.getDocumentId());
      // getDocumentIdType must be non-null because toString is called on it.
      pdfModel.setDocumentType(clientObject.getDocumentIdType().toString());
      pdfModel.setStreet(clientObject.getStreet());
      pdfModel.setStreetNumber(clientObject.getStreetNumber());
      pdfModel.setDistrict(clientObject.getDistrict());
      pdfModel.setCity(clientObject.getCity());
      pdfModel.setState(clientObject.getState());
      pdfModel.setPostalCode(clientObject.getPostalCode());
      pdfModel.setPostPaidClient(clientObject.isPostPaid());
    }
    return pdfModel;
  }

  private String setupPhone(String phone) {
    String formattedPhone = "";
    boolean isCellPhone;

    try {
      // Formats an unmasked number as "(DD) NNNN-NNNN" or, for mobiles, "(DD) NNNNN-NNNN"
      isCellPhone = phone.substring(2).startsWith("9") && phone.length() > 6;
      formattedPhone = "(" + phone.substring(0, 2) + ") ";

      if (isCellPhone) {
        formattedPhone = formattedPhone + phone.substring(2, 7) + "-" + phone.substring(7);

      } else {
        formattedPhone = formattedPhone + phone.substring(2, 6) + "-" + phone.substring(6);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return formattedPhone;
  }

  /**
   * Converts yyyy-MM-dd HH:mm:ss into day-first dd/MM/yyyy HH:mm:ss with the time unchanged.
   */
  private String formatDate(String dateAndTime) {
    Date date;
    String formattedDate, pattern = "yyyy-MM-dd HH:mm:ss";
    DateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());

    try {
      date = df.parse(dateAndTime);
    } catch (ParseException e) {
      e.printStackTrace();
      // A failed parse leaves date null, so requireNonNull below throws NullPointerException
      // instead of returning text.
      date = null;
    }

    formattedDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("pt", "br")).format(Objects.requireNonNull(date));
    return formattedDate;
  }

  @SuppressLint("RestrictedApi")
  public Snackbar showSnackbar() {
    String errorMessage = "Conteúdo do arquivo grande demais para PDF.";

    Snackbar snackbar = Snackbar.make(mCoordinatorLayout, errorMessage, Snackbar.LENGTH_LONG);
    snackbar.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE);

    View snackbarView = snackbar.getView();

    snackbarView.setBackgroundResource(R.drawable.snackbar_background_error);
    TextView textView = snackbarView.findViewById(R.id.snackbar_text);
    textView.setMaxLines(4);
    textView.setText(errorMessage);
    textView.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    // The listener runs once before the first draw and then removes itself; clearing the layout
    // params' behavior detaches the CoordinatorLayout behavior from the snackbar view.
    snackbarView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        snackbarView.getViewTreeObserver().removeOnPreDrawListener(this);
        ((CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams())
            .setBehavior(null);
        // Returning true lets the pending draw proceed.
        return true;
      }
    });
    snackbar.show();

    return snackbar;
  }

  /**
   * Two decimals in the device's default locale, so 12.5 gives "R$ 12.50" with a dot locale and
   * "R$ 12,50" with a comma locale.
   */
  private String getDoubleValueFormatted(double value) {
    return "R$ " + String.format(Locale.getDefault(), "%.2f", value);
  }
}
