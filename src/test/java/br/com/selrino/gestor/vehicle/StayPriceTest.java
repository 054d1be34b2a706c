package br.com.selrino.gestor.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.selrino.gestor.TestSupport;
import br.com.selrino.gestor.dbhelper.DatabaseHelper;
import br.com.selrino.gestor.helpers.ClientHelper;
import br.com.selrino.gestor.helpers.PriceHelper;
import br.com.selrino.gestor.model.ServiceOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The price of a stay from the car table (tolerance 10 min, R$ 15 the first hour, R$ 5 each
 * further hour, at most R$ 60 per 12 h), as one presenter's PriceHelper computes stay after stay.
 */
@RunWith(RobolectricTestRunner.class)
public class StayPriceTest {

    private static double price(PriceHelper helper, ClientHelper clients, String entry, String exit) {
        ServiceOrder order = new ServiceOrder();
        order.setTypePrice("Carro");
        order.setEntryDateTime(entry);
        return helper.getTotalAmount(order, exit, clients).getParking();
    }

    @Test
    public void toleranceHoursAndMaximum() throws Exception {
        DatabaseHelper db = TestSupport.yardReference();
        PriceHelper helper = new PriceHelper(db);
        ClientHelper clients = new ClientHelper(db);

        assertEquals(0.0, price(helper, clients, "2026-03-02 10:00:00", "2026-03-02 10:05:00"), 0.001);
        assertTrue(helper.hasTolerance());

        assertEquals(20.0, price(helper, clients, "2026-03-02 10:00:00", "2026-03-02 11:30:00"), 0.001);
        assertFalse(helper.hasTolerance());

        assertEquals(60.0, price(helper, clients, "2026-03-02 08:00:00", "2026-03-02 19:30:00"), 0.001);
    }
}
