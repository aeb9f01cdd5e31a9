/*
 * Links a ContactView to a ContactModel that it constructs itself. Each show method reads its
 * inputs from the view at the moment it is called and hands them to the model. The Object from
 * onResponse is passed to the matching view method as a List of ContactMsg, and onErrorResponse
 * leaves the view unchanged.
 */
package wy.com.ecpcontact.ui.contact;

import java.util.List;

import wy.com.ecpcontact.bean.ContactMsg;
import wy.com.ecpcontact.http.InterfaceBack;

public class ContactPresenter implements ContactContract.ContactPresenter {
    private ContactContract.ContactModel communicationModel;
    private ContactContract.ContactView communicationView;

    public ContactPresenter(ContactContract.ContactView view) {
        this.communicationView = view;
        this.communicationModel = new ContactModel();
    }

    @Override
    public void showContactList() {
        communicationModel.getContactList(communicationView.getCurContext(), communicationView.getRetpcd(), communicationView.getEmpid(), communicationView.getOrgCode(), new InterfaceBack() {
            @Override
            public void onResponse(Object data) {
                // The cast checks only that data is a List. Element types are not checked here, so
                // a wrong element type fails later, when an entry is read.
                communicationView.showContactList((List<ContactMsg>) data);
            }

            @Override
            public void onErrorResponse(Object data) {

            }
        });
    }

    @Override
    public void showSearchList() {
        communicationModel.getSearchList(communicationView.obtainContactList(), communicationView.obtainSearch(), new InterfaceBack() {
            @Override
            public void onResponse(Object data) {
                communicationView.showSearchList((List<ContactMsg>) data);
            }

            @Override
            public void onErrorResponse(Object data) {

            }
        });
    }
}
