/*
 * Carries five free-text notes, one general and one each for cancel, price change, edit and delete
 * actions, as a JSON-mapped object. The field names double as the keys named by the column
 * constants.
 */
package br.com.selrino.gestor.model.dto;

import br.com.selrino.gestor.helpers.FormHelper;

import com.google.gson.annotations.Expose;

public class Observation {

    /**
     * Each constant spells its field's name exactly, so lookups by these keys line up with the
     * Gson field names.
     */
    public static final String OBSERVATION_COLUMN = "observation";
    public static final String DELETE_OBSERVATION_COLUMN = "deleteObservation";
    public static final String EDIT_OBSERVATION_COLUMN = "editObservation";
    public static final String CANCEL_OBSERVATION_COLUMN = "cancelObservation";
    public static final String CHANGE_PRICE_OBSERVATION_COLUMN = "changePriceObservation";

    @Expose
    private String observation;

    @Expose
    private String cancelObservation;

    @Expose
    private String changePriceObservation;

    @Expose
    private String editObservation;

    @Expose
    private String deleteObservation;

    /**
     * The empty constructor lets Gson build the object and leave every note null until set.
     */
    public Observation() {}

    /**
     * The arguments map in order to the general, cancel, change-price, edit and delete notes,
     * which is not the order of the constants above.
     */
    public Observation(String observation, String cancelObservation, String changePriceObservation, String editObservation, String deleteObservation) {
        this.observation = observation;
        this.cancelObservation = cancelObservation;
        this.changePriceObservation = changePriceObservation;
        this.editObservation = editObservation;
        this.deleteObservation = deleteObservation;
    }

    public String getObservation() {
        return observation;
    }

    public String getCancelObservation() {
        return cancelObservation;
    }

    public String getChangePriceObservation() {
        return changePriceObservation;
    }

    public String getEditObservation() {
        return editObservation;
    }

    public String getDeleteObservation() {
        return deleteObservation;
    }

    /**
     * Passes this object to FormHelper's setFormJson and returns the string form of the result, so
     * the text produced depends entirely on FormHelper.
     */
    @Override
    public String toString() {
        return new FormHelper().setFormJson(this).toString();
    }

    public void setChangePriceObservation(String changePriceObservation) {
        this.changePriceObservation = changePriceObservation;
    }

    public void setDeleteObservation(String deleteObservation) {
        this.deleteObservation = deleteObservation;
    }

    public void setEditObservation(String editObservation) {
        this.editObservation = editObservation;
    }

    public void setCancelObservation(String cancelObservation) {
        this.cancelObservation = cancelObservation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }
}
