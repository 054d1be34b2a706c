/*
 * Shows a modal dialog for entering a discount, either as a whole percentage or as a currency
 * amount, and reports the result through a DiscountCallback. setListeners wires up the input and
 * the percentage/amount toggle. Every text change runs handleTextChanged, which parses the input
 * into the shared discountValue field and refreshes the discount and remaining-total rows. Confirm
 * builds a Discount from that last parsed value. Remove is offered only when an existing discount
 * was passed in, and it reports null. The dialog field holds the most recently shown dialog, which
 * the in-layout cancel view closes.
 */
package br.com.selrino.gestor.discount;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import br.com.concrete.canarinho.watcher.ValorMonetarioWatcher;
import br.com.selrino.gestor.R;
import br.com.selrino.gestor.databinding.DialogCreateDiscountBinding;
import br.com.selrino.gestor.enums.EnumDiscountType;
import br.com.selrino.gestor.model.Discount;
import br.com.selrino.gestor.utils.ActivityUtils;
import br.com.selrino.gestor.utils.DateTimeUtil;
import br.com.selrino.gestor.utils.Formatting;
import br.com.selrino.gestor.utils.MoneyTextWatcher;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.concurrent.atomic.AtomicBoolean;

public class DiscountDialog {
    private final DiscountCallback discountCallback;
    private AlertDialog dialog;
    private final Context context;
    /**
     * Last amount parsed from the input. It stays null until handleTextChanged sees non-empty
     * text, and Confirm uses it as the new Discount's amount.
     */
    private Double discountValue;
    /**
     * Total that the preview subtracts the discount from. Only the first constructor sets it, so
     * with the second constructor it stays 0.0 and every preview is computed against zero.
     */
    private double mServiceOrderTotalPrice;
    /**
     * Currency formatter that is attached to the input only while amount mode is active; the
     * toggle listener adds and removes this same instance.
     */
    private final ValorMonetarioWatcher textWatcher = new ValorMonetarioWatcher.Builder()
            .comSimboloReal()
            .comMantemZerosAoLimpar()
            .build();
    private final Integer userId;

    public DiscountDialog(double mServiceOrderTotalPrice, Integer userId, @NonNull Context context,
                          DiscountCallback discountCallback) {
        this.mServiceOrderTotalPrice = mServiceOrderTotalPrice;
        this.userId = userId;
        this.context = context;
        this.discountCallback = discountCallback;
    }

    public DiscountDialog(Integer userId, @NonNull Context context, DiscountCallback discountCallback) {
        this.userId = userId;
        this.context = context;
        this.discountCallback = discountCallback;
    }

    /**
     * Hides the three preview rows, so only the input and the type toggle are visible. A non-null
     * discount has its type and amount loaded, and the negative button then becomes a removal.
     */
    public void createDiscountDialog(@Nullable Discount discount) {
        var binding = DialogCreateDiscountBinding.inflate(LayoutInflater.from(context), null, false);
        var builder = new MaterialAlertDialogBuilder(context, R.style.AppTheme_AlertDialogCustom);
        var mEditText = binding.dialogCreateDiscountInputText;

        // Back press and outside taps won't close it; only the buttons or the in-layout cancel
        // view end the dialog.
        builder.setCancelable(false);
        // Listeners are attached before any text is set, so the prefill below already passes
        // through them.
        setListeners(binding);

        String negative = "Cancelar";

        if (discount != null) {
            String discountText;
            // The type button is checked before the text is written. Checking it fires the toggle
            // listener, which rewrites the input, so writing the text afterwards keeps the saved
            // amount.
            if (discount.getTypeId() == EnumDiscountType.PERCENTAGE.getValue()) {
                binding.dialogCreateDiscountSwitchPercentage.setChecked(true);

                // Percentages are shown as whole numbers, e.g. 12.5 becomes "12".
                discountText = String.valueOf((int) discount.getAmount());
            } else {
                binding.dialogCreateDiscountSwitchRealValue.setChecked(true);

                discountText = Formatting.getNumberFormatted(discount.getAmount());
            }

            mEditText.setText(discountText);
            // Moves the cursor to the end so further typing appends to the amount.
            mEditText.setSelection(mEditText.length());
            // Recomputes discountValue and the preview rows from the loaded text.
            handleTextChanged(discountText, binding);

            // When an existing discount is being edited, the negative button removes it instead of
            // only closing.
            negative = "Remover";
        }

        binding.dialogCreateDiscountLinearLayout.setVisibility(View.GONE);
        binding.dialogCreateDiscountLinearLayoutTotalValue.setVisibility(View.GONE);
        binding.dialogCreateDiscountLinearLayoutDiscount.setVisibility(View.GONE);
        builder.setView(binding.getRoot()).setPositiveButton("Confirmar",
                        (dialog, which) -> {
                            // Blocks empty input. On success the amount sent is discountValue as
                            // last parsed, not re-read from the text here.
                            if (!TextUtils.isEmpty(mEditText.getText() != null ? mEditText.getText().toString() : null)) {
                                // The type follows the percentage button; any other state counts
                                // as an absolute amount.
                                var discountTypeEnum = binding.dialogCreateDiscountSwitchPercentage.isChecked() ?
                                        EnumDiscountType.PERCENTAGE : EnumDiscountType.ABSOLUTE;

                                // The service order id is null here. The other overload carries one.
                                var discount1 = new Discount(
                                        discountValue,
                                        discountTypeEnum.getValue(),
                                        null,
                                        userId,
                                        DateTimeUtil.getCurrentDateTimeString(),
                                        null,
                                        false
                                );
                                discountCallback.callback(discount1);
                                dialog.dismiss();
                            } else Toast.makeText(context, "Insira um valor para adicionar um desconto",
                                    Toast.LENGTH_SHORT).show();
                        })
                .setNegativeButton(negative, (dialog, which) -> {

                    // Only an existing discount is reported as removed, via null. Cancelling a new
                    // one triggers no callback at all.
                    if (discount != null) {
                        discountCallback.callback(null);
                    }

                    dialog.dismiss();
                });

        // Opens the soft keyboard on the input, with 300 passed as its delay.
        ActivityUtils.showKeyboard(context, binding.dialogCreateDiscountInputText, 300);
        // Assigned here so the cancel view's listener, registered earlier, can dismiss this
        // dialog.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Variant that shows subtotal and total rows and attaches serviceOrderId to the created Discount.
     */
    public void createDiscountDialog(String subTotal, String serviceOrderId, Discount discount) {
        var binding = DialogCreateDiscountBinding.inflate(LayoutInflater.from(context), null, false);
        var builder = new MaterialAlertDialogBuilder(context, R.style.AppTheme_AlertDialogCustom);
        var mEditText = binding.dialogCreateDiscountInputText;

        builder.setCancelable(false);
        setListeners(binding);

        String negative = "Cancelar";

        if (discount != null) {
            String discountText;
            if (discount.getTypeId() == EnumDiscountType.PERCENTAGE.getValue()) {
                binding.dialogCreateDiscountSwitchPercentage.setChecked(true);

                discountText = String.valueOf((int) discount.getAmount());
            } else {
                binding.dialogCreateDiscountSwitchRealValue.setChecked(true);

                discountText = Formatting.getNumberFormatted(discount.getAmount());
            }

            mEditText.setText(discountText);
            mEditText.setSelection(mEditText.length());
            handleTextChanged(discountText, binding);

            negative = "Remover";
        } else
            binding.dialogCreateDiscountTotalValue.setText(Formatting.getNumberFormatted(mServiceOrderTotalPrice));


        // The subtotal is displayed as the caller's string, without parsing. The total row is
        // filled from mServiceOrderTotalPrice when no discount is loaded, and otherwise by
        // handleTextChanged.
        binding.dialogCreateDiscountSubTotal.setText(subTotal);
        builder.setView(binding.getRoot()).setPositiveButton("Confirmar",
                        (dialog, which) -> {
                            if (!TextUtils.isEmpty(mEditText.getText() != null ? mEditText.getText().toString() : null)) {
                                var discountTypeEnum = binding.dialogCreateDiscountSwitchPercentage.isChecked() ?
                                        EnumDiscountType.PERCENTAGE : EnumDiscountType.ABSOLUTE;

                                // Same as the other variant, except that serviceOrderId is
                                // attached and the preview rows stay visible.
                                var discount1 = new Discount(discountValue,
                                        discountTypeEnum.getValue(),
                                        serviceOrderId, userId, DateTimeUtil.getCurrentDateTimeString(), null,
                                        false);
                                discountCallback.callback(discount1);
                                dialog.dismiss();
                            } else Toast.makeText(context, "Insira um valor para adicionar um desconto",
                                    Toast.LENGTH_SHORT).show();
                        })
                .setNegativeButton(negative, (dialog, which) -> {

                    if (discount != null) {
                        discountCallback.callback(null);
                    }

                    dialog.dismiss();
                });

        ActivityUtils.showKeyboard(context, binding.dialogCreateDiscountInputText, 300);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Parses s according to the mode. In amount mode MoneyTextWatcher.unText strips the currency
     * format; in percentage mode the text goes straight to Double.parseDouble. It then fills the
     * discount row and the remaining-total row.
     */
    private void handleTextChanged(CharSequence s, DialogCreateDiscountBinding binding) {
        if (!TextUtils.isEmpty(s)) {
            discountValue = binding.dialogCreateDiscountSwitchRealValue.isChecked() ?
                    MoneyTextWatcher.unText(s.toString()) : Double.parseDouble(s.toString());

            if (binding.dialogCreateDiscountSwitchRealValue.isChecked()) {
                var discountValueFormatted = Formatting.getNumberFormatted(discountValue);
                binding.dialogCreateDiscountValue.setText(discountValueFormatted);
            } else {
                // Percentage example: a total of 50.00 with 20 gives 10.00 shown as the discount.
                var percentage = (mServiceOrderTotalPrice * discountValue) / 100.;

                // The discount row is updated only when the computed amount does not exceed the
                // total; otherwise it keeps its previous text.
                if (percentage <= mServiceOrderTotalPrice) {
                    var percentageFormatted =
                            Formatting.getNumberFormatted(percentage);

                    binding.dialogCreateDiscountValue.setText(percentageFormatted);

                }
            }

            // Example: a total of 50.00 with 20% leaves 40.00, while an amount of 60.00 gives
            // -10.00.
            var totalWithDiscount = mServiceOrderTotalPrice - (binding.dialogCreateDiscountSwitchRealValue.isChecked() ? discountValue :
                    ((mServiceOrderTotalPrice * discountValue) / 100.));

            // Negative results are shown as 0.00, but discountValue itself is not capped.
            if (totalWithDiscount < 0.0) totalWithDiscount = 0.00;

            binding.dialogCreateDiscountTotalValue.setText(Formatting.getNumberFormatted(totalWithDiscount));
        } else {
            // Empty input shows a zero discount and the full total, while discountValue keeps its
            // previous value.
            binding.dialogCreateDiscountValue.setText(Formatting.getNumberFormatted(Double.parseDouble("0")));
            binding.dialogCreateDiscountTotalValue.setText(Formatting.getNumberFormatted(mServiceOrderTotalPrice));
        }
    }

    private void setListeners(DialogCreateDiscountBinding binding) {
        // Kept in an AtomicBoolean because the lambda below can capture only effectively final
        // locals. It starts false.
        var toggle = new AtomicBoolean(false);
        // Starts in percentage mode with at most two characters, such as 99.
        binding.dialogCreateDiscountInputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});

        // Reads the dialog field at click time, so it closes whichever dialog this object created
        // last.
        binding.dialogCreateDiscountCancel.setOnClickListener(view -> dialog.dismiss());
        binding.dialogCreateDiscountInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit, including programmatic setText calls, refreshes discountValue and
                // the preview.
                handleTextChanged(s, binding);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // no op
            }
        });
        // The flag flips on every callback. The amount branch runs only when the amount button is
        // checked and the previous callback left the flag true; otherwise the input is reset to
        // percentage settings.
        binding.dialogCreateDiscountToggleGroup.addOnButtonCheckedListener(
                (MaterialButtonToggleGroup group, int checkedId, boolean isChecked) -> {

                    if (binding.dialogCreateDiscountSwitchRealValue.isChecked() && toggle.get()) {
                        toggle.set(!toggle.get());
                        // The money watcher is attached before "0" is written, so that text passes
                        // through it. The limit widens to 13 characters to fit the formatted
                        // amount.
                        binding.dialogCreateDiscountInputText.addTextChangedListener(textWatcher);
                        binding.dialogCreateDiscountInputText.setText("0");
                        binding.dialogCreateDiscountInputText.setFilters(new InputFilter[]{new
                                InputFilter.LengthFilter(13)});
                    } else {
                        toggle.set(!toggle.get());
                        // The watcher is detached before clearing, so the empty string is not
                        // reformatted as currency.
                        binding.dialogCreateDiscountInputText.removeTextChangedListener(textWatcher);
                        binding.dialogCreateDiscountInputText.setText("");
                        binding.dialogCreateDiscountInputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                    }
                    // Refreshes the preview for the text just set; empty text shows a zero
                    // discount and the full total.
                    handleTextChanged(binding.dialogCreateDiscountInputText.getText(), binding);
                });
    }
}
