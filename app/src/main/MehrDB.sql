-- Source of assets/MehrDB: rm -f app/src/main/assets/MehrDB && sqlite3 app/src/main/assets/MehrDB < app/src/main/MehrDB.sql
CREATE TABLE tblTextValues (ID NVARCHAR, Value NVARCHAR);
INSERT INTO tblTextValues VALUES
('DBVersion', '1.0'),
('SMSNo', '3000000000'),
('AboutUs', 'مهر رزرو برنامه رزرو هتل است. با آن می توانید هتل ها، شهرها و جاذبه های ایران را ببینید، قیمت اتاق ها را مقایسه کنید و رزرو کنید.'),
('ReserveCondition', 'رزرو پس از پرداخت قطعی می شود. هنگام ورود به هتل کارت ملی همراه داشته باشید. ساعت ورود 14 و ساعت خروج 12 است.'),
('BackPayCondition', 'لغو تا 72 ساعت پیش از ورود: 10 درصد کسر می شود. لغو در 72 ساعت پیش از ورود: هزینه یک شب کسر می شود.'),
('PaymentHelp', 'پرداخت با همه کارت های بانکی عضو شتاب از درگاه بانک یا با کد USSD انجام می شود. پس از پرداخت کد پیگیری را نگه دارید.'),
('AfterPayCondition', 'پس از پرداخت، وضعیت رزرو با شماره رزرو و ایمیل شما دیده می شود و تصویر رزرو را می توانید دریافت کنید.'),
('USSDPaymentNotes', 'کد USSD را با سیم کارت خود شماره گیری کنید، رمز دوم کارت را وارد کنید و کد پیگیری را نگه دارید.'),
('InvitationTitle', 'دعوت از دوستان'),
('InvitationText', 'سلام، برای رزرو هتل برنامه مهر رزرو را نصب کن: www.travelbooking.example'),
('SaveIdeaTitle', 'پیشنهاد و انتقاد شما'),
('TakePicTitle', 'ارسال عکس از سفر');
CREATE TABLE tblFAQ (ID NVARCHAR, Question NVARCHAR, Answer NVARCHAR);
INSERT INTO tblFAQ VALUES
('1', 'چگونه هتل رزرو کنم؟', 'هتل را باز کنید، نمایش اتاق ها را بزنید، تاریخ و تعداد شب را انتخاب کنید و فرم رزرو را پر کنید.'),
('2', 'چگونه هزینه را بپردازم؟', 'در جزئیات رزرو، پرداخت رزرو را بزنید و درگاه بانک یا USSD را انتخاب کنید.'),
('3', 'وضعیت رزرو را کجا ببینم؟', 'در منو، شماره رزرو و ایمیل خود را وارد کنید.'),
('4', 'آیا می توانم رزرو را لغو کنم؟', 'بله، طبق شرایط استرداد وجه با پشتیبانی تماس بگیرید.');
CREATE TABLE tblContactUs (Title NVARCHAR, Text NVARCHAR);
INSERT INTO tblContactUs VALUES
('تلفن', '021-00000000'),
('ایمیل', 'info@travelbooking.example'),
('وب سایت', 'www.travelbooking.example'),
('نشانی', 'تهران، خیابان نمونه، پلاک 1');
CREATE TABLE tblSupportTels (Title NVARCHAR, Text NVARCHAR);
INSERT INTO tblSupportTels VALUES
('پشتیبانی رزرو', '021-00000001'),
('پشتیبانی پرداخت', '021-00000002'),
('پشتیبانی برنامه', '021-00000003');
CREATE TABLE tblReasons ("Desc" NVARCHAR);
INSERT INTO tblReasons VALUES
('هتل ها برای پر کردن اتاق های خالی در روزهای کم سفر تخفیف می دهند. رزرو زودهنگام و اقامت چند شبه هم تخفیف بیشتری دارد.');
