package br.com.selrino.gestor.helpers;

import android.text.TextUtils;
import android.util.Log;

import br.com.selrino.gestor.model.dto.Observation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the observations of a service order between its stored JSON text and the Observation
 * object. The keys are the Observation column names.
 */
public class FormHelper {

    private static final String TAG = "FormHelper";

    /**
     * Null notes are left out of the JSON, so {"observation":"x"} is the result when only the
     * main note is set.
     */
    public JSONObject setFormJson(Observation observation) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Observation.OBSERVATION_COLUMN, observation.getObservation());
            jsonObject.put(Observation.CANCEL_OBSERVATION_COLUMN, observation.getCancelObservation());
            jsonObject.put(Observation.CHANGE_PRICE_OBSERVATION_COLUMN, observation.getChangePriceObservation());
            jsonObject.put(Observation.EDIT_OBSERVATION_COLUMN, observation.getEditObservation());
            jsonObject.put(Observation.DELETE_OBSERVATION_COLUMN, observation.getDeleteObservation());
        } catch (JSONException e) {
            Log.d(TAG, "setFormJson: ", e);
        }
        return jsonObject;
    }

    /**
     * Missing keys and JSON nulls give null notes. Null, empty or unparsable text gives an
     * Observation with every note null, so callers can always fill and store it back.
     */
    public Observation getFormJson(String json) {
        Observation observation = new Observation();
        if (TextUtils.isEmpty(json)) {
            return observation;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            observation.setObservation(getString(jsonObject, Observation.OBSERVATION_COLUMN));
            observation.setCancelObservation(getString(jsonObject, Observation.CANCEL_OBSERVATION_COLUMN));
            observation.setChangePriceObservation(getString(jsonObject, Observation.CHANGE_PRICE_OBSERVATION_COLUMN));
            observation.setEditObservation(getString(jsonObject, Observation.EDIT_OBSERVATION_COLUMN));
            observation.setDeleteObservation(getString(jsonObject, Observation.DELETE_OBSERVATION_COLUMN));
        } catch (JSONException e) {
            Log.d(TAG, "getFormJson: ", e);
        }
        return observation;
    }

    private String getString(JSONObject jsonObject, String key) {
        return jsonObject.isNull(key) ? null : jsonObject.optString(key);
    }
}
