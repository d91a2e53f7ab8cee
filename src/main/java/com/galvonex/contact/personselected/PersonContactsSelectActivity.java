package com.galvonex.contact.personselected;

/** TODO core */
public class PersonContactsSelectActivity {
}
