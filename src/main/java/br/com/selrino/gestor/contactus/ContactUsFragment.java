/*
 * Contact form. The floating button reads the message text and either hands it to a mail app
 * through a mailto ACTION_SENDTO intent or, when the text is empty, shows a warning snackbar. The
 * snackbar is placed on the host activity's coordinator layout. The fragment must be hosted by
 * ContactUsActivity, because onViewCreated casts its activity to that type to reach mainContent.
 * The binding lives from getFragmentLayout until onDestroyView.
 */
package br.com.selrino.gestor.contactus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.selrino.gestor.R;
import br.com.selrino.gestor.base.BaseFragment;
import br.com.selrino.gestor.databinding.FragmentContactUsBinding;

import com.google.android.material.snackbar.Snackbar;

public class ContactUsFragment extends BaseFragment {

    private FragmentContactUsBinding mBinding;

    /**
     * The host's mainContent, not a view of this fragment, is used as the snackbar parent.
     */
    private CoordinatorLayout mCoordinatorLayout;

    public static ContactUsFragment newInstance() { return new ContactUsFragment(); }

    @Override
    protected View getFragmentLayout(LayoutInflater inflater, ViewGroup container) {
        mBinding = FragmentContactUsBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without an activity no click listener is set, so the button does nothing.
        if(getActivity() == null) return;

        mCoordinatorLayout = ((ContactUsActivity) getActivity()).getBinding().mainContent;

        mBinding.fab.setOnClickListener(fabView -> {
            String message = mBinding.message.getText().toString();

            // TextUtils.isEmpty rejects only zero-length text, so a message of only spaces counts
            // as filled in.
            if(!TextUtils.isEmpty(message)) {
                // Sends intent to user's mail app
                sendIntent(message);
            } else {
                // Shows snack bar if message is not filled in
                showSnackbar(
                        mCoordinatorLayout,
                        getString(R.string.message_required),
                        Snackbar.LENGTH_LONG,
                        R.drawable.snackbar_background_warning,
                        R.color.colorPrimaryText);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding with the view so the fragment does not keep the destroyed view tree.
        mBinding = null;
    }

    /**
     * The mailto: data with no address limits the choice to mail apps. The recipient comes from a
     * string resource, the subject is fixed, and the typed message becomes the body.
     */
    private void sendIntent(String message) {
        if(getActivity() == null) return;

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.jump_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Minha mensagem");
        intent.putExtra(Intent.EXTRA_TEXT, message);

        // Starts the intent only if some app can handle it; otherwise the tap silently does
        // nothing instead of throwing ActivityNotFoundException.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
