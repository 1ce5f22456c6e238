/*
 * Function whose behaviour is fixed by kind. Kind 0 returns a new Person made by the copy
 * constructor from the given Person, and any other kind passes a String to FTPClient.b and returns
 * its result. andThen and compose use the default Function implementations with this object as one
 * stage.
 */
package app.startlist.ui;

import j$.util.function.Function$_CC;

import java.util.function.Function;

import merged.org.apache.commons.net.ftp.FTPClient;

import se.tg3.importer.Person;

public final class PersonCopyFunction implements Function {
    public final int kind;

    public PersonCopyFunction(int kind) {
        this.kind = kind;
    }

    public final Function andThen(Function function) {
        int kind = this.kind;
        return Function$_CC.$default$andThen(this, function);
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return new Person((Person) obj);
            default:
                return FTPClient.b((String) obj);
        }
    }

    public final Function compose(Function function) {
        int kind = this.kind;
        return Function$_CC.$default$compose(this, function);
    }
}
