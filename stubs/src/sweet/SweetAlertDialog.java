// Stand-in for the app's sweet.SweetAlertDialog module: cn.pedant.SweetAlert.SweetAlertDialog (f0ris sweetalert) with listeners taking this type.
package sweet;

import android.content.Context;

public class SweetAlertDialog extends cn.pedant.SweetAlert.SweetAlertDialog {

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        super(context);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context, alertType);
    }

    @Override
    public SweetAlertDialog setTitleText(String text) {
        super.setTitleText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setContentText(String text) {
        super.setContentText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setCancelText(String text) {
        super.setCancelText(text);
        return this;
    }

    @Override
    public SweetAlertDialog showCancelButton(boolean isShow) {
        super.showCancelButton(isShow);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        super.setConfirmClickListener(adapt(listener));
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        super.setCancelClickListener(adapt(listener));
        return this;
    }

    private cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener adapt(final OnSweetClickListener listener) {
        if (listener == null) {
            return null;
        }
        return new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(cn.pedant.SweetAlert.SweetAlertDialog dialog) {
                listener.onClick(SweetAlertDialog.this);
            }
        };
    }
}
