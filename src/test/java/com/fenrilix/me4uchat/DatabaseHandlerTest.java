package com.fenrilix.me4uchat;

import static org.junit.Assert.assertEquals;

import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.model.SaveAcct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    @Test
    public void savedWithdrawAccountIsReadBackByType() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        SaveAcct acct = new SaveAcct("1", "0690000031", "Ada Obi", "bank");
        acct.setBankName("Access Bank");
        acct.setSaveType("withdraw");
        db.AddSaveAcct(acct);
        SaveAcct bill = new SaveAcct("2", "45067198801", "Ikeja Electric", "electricity");
        bill.setSaveType("bills");
        db.AddSaveAcct(bill);

        ArrayList<SaveAcct> saved = db.getAllSaveAccount("withdraw");
        assertEquals(1, saved.size());
        assertEquals("0690000031", saved.get(0).getAccountNumber());
        assertEquals("Ada Obi", saved.get(0).getAccountName());
    }
}
