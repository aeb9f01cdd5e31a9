/*
 * Declares the three roles of the contact screen. The presenter reads its inputs from the view
 * (context, Retpcd, empid, org code, the loaded list and the search text) and passes them to the
 * model. Results come back through an InterfaceBack callback, and the presenter forwards them to
 * the view's show methods.
 */
package wy.com.ecpcontact.ui.contact;

import android.content.Context;

import java.util.List;

import wy.com.ecpcontact.bean.ContactMsg;
import wy.com.ecpcontact.http.InterfaceBack;

public class ContactContract {
    interface ContactPresenter {
        void showContactList();

        void showSearchList();
    }

    interface ContactModel {
        void getContactList(Context context, String Retpcd, String empid, String orgCode, InterfaceBack interfaceBack);

        void getSearchList(List<ContactMsg> list, String search, InterfaceBack interfaceBack);

    }

    interface ContactView {
        Context getCurContext();

        String getRetpcd();

        String getEmpid();

        String getOrgCode();

        List<ContactMsg> obtainContactList();

        String obtainSearch();

        void showContactList(List<ContactMsg> list);

        void showSearchList(List<ContactMsg> list);

        void showInfo(String info);

        void showErrorMsg(String msg);

        void goBack();

        void toDetail();

        void showProgress();

        void hideProgress();

        void toFenzu();


    }
}
