/*
 * Defines the two sides of the passenger configuration screen. The presenter observes the
 * lifecycle, receives form events and handles save, fill, edit, delete and use requests. The view
 * shows saved passengers, progress and selection, runs actions with a request code, and reports
 * the passenger being edited. The field constants tie the form to person identifiers.
 */
package de.rendavia.ui.passenger;

import androidx.lifecycle.LifecycleObserver;

import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.ident.PersonIdent;
import de.rendavia.core.model.passenger.Passenger;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.base.ErrorView;
import de.rendavia.ui.share.base.FormManagerView;
import de.rendavia.ui.share.base.Presenter;
import de.rendavia.ui.share.form.api.FormEventListener;

import java.util.List;

public interface PassengerConfigContract {
    interface PassengerConfigPresenter extends LifecycleObserver, Presenter<PassengerConfigView>, FormEventListener {

        /**
         * Takes raw form values, while the other presenter methods take an already built
         * Passenger.
         */
        void savePassenger(FormValues formValues);

        void fillEditForm(Passenger passenger);

        void editPassenger(Passenger passenger);

        void deletePassenger(Passenger passenger);

        void usePassenger(Passenger passenger);

    }

    interface PassengerConfigView extends ErrorView, FormManagerView {

        /**
         * Field for passenger's gender.
         */
        FieldIdent FIELD_GENDER = PersonIdent.GENDER;

        /**
         * Field for passenger's first name.
         */
        FieldIdent FIELD_FIRST_NAME = PersonIdent.FIRST_NAME;

        /**
         * Field for passenger's last name.
         */
        FieldIdent FIELD_LAST_NAME = PersonIdent.LAST_NAME;

        /**
         * Field for passenger's date of birth.
         */
        FieldIdent FIELD_BIRTH_DATE = PersonIdent.BIRTH_DATE;

        /**
         * Contains identifiers of all available fields for the passenger.
         */
        FieldIdent[] ALL_FIELDS = new FieldIdent[]{
                FIELD_GENDER,
                FIELD_FIRST_NAME,
                FIELD_LAST_NAME,
                FIELD_BIRTH_DATE
        };

        void showPassengers(List<Passenger> saved);

        void showProgress(boolean visible, int messageId);

        void executeAction(Action action, int requestCode);

        void selectPassenger(Passenger passenger);

        void editPassenger(Passenger passenger);

        /**
         * Lets the presenter ask the view which passenger is being edited.
         */
        Passenger getEditPassenger();

    }
}
