package com.galvonex.contact.domain;

/** TODO core */
public class PersonContactResultBackType {
}
