// Stand-in for the Calldorado caller-ID SDK's StringTable (the SDK can't be had): the texts of its screens; "##1" stands for the
// call time.
package core;

public final class StringTable {
    private static final StringTable sInstance = new StringTable();

    public final String headerText = "Caller ID";
    public final String defaultHeadline = "Call information";
    public final String numberTitle = "Number";
    public final String missedCallHeader = "Missed call at ##1";
    public final String outgoingMissedCallHeader = "No answer";
    public final String completedCallHeader = "Call ended";
    public final String completedContactCallHeader = "Call with contact ended";
    public final String scheduledCallHeadline = "Scheduled call";
    public final String businessCallHeadline = "Business call";
    public final String businessCallTimeHeadline = "Business call at ##1";
    public final String footerMessage = "Thank you for your feedback";
    public final String callButtonText = "Call";
    public final String saveButtonText = "Save";
    public final String submitButtonText = "Submit";
    public final String ratePrompt = "Do you like caller ID?";
    public final String rateButtonText = "Rate";
    public final String freeVersionText = "Show after every call";
    public final String firstNameLabel = "First name";
    public final String lastNameLabel = "Last name";
    public final String companyNameLabel = "Company name";
    public final String businessLabel = "Business";
    public final String categoryLabel = "Category";
    public final String streetLabel = "Street";
    public final String zipLabel = "Zip code";
    public final String cityLabel = "City";
    public final String requiredFieldText = "Required field";
    public final String contactSavedText = "Contact saved";

    public static StringTable getInstance() {
        return sInstance;
    }
}
