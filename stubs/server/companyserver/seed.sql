-- A stand-in for the company server written for this project: the master data that the company
-- server holds, in the tables and columns that the app reads from its downloaded database, and
-- the stand-in's own tables (named srv_...) for what it receives.
--
-- The stand-in runs this script into its own database when it starts. On UserAuthentication it
-- copies every table and view not named srv_... into a new database file for that user: mast_sman,
-- mast_Privilege and mast_pjp keep only the user's rows (uid_code, UserId, sman_code), and mast_cust
-- only the outlets not on the user's mast_pjp (the app's all outlets, its unplanned visits). While it
-- copies, text values get their placeholders filled in:
--   {{BASE_URL}}              the stand-in's own address, e.g. http://127.0.0.1:41234
--   {{DATE:<days>:<pattern>}} today plus <days> days, in a java.text.SimpleDateFormat pattern
-- so the journey plan, schemes, surveys and charts are always current for the app.
--
-- Users: SM001 / secret1 (every module on), SM002 / secret2 (some modules only), SM003 / secret3
-- (the salesman of D004, a distributor new to the company: no stock or sales yet).

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE mast_company (comp_id TEXT, comp_name TEXT);
INSERT INTO mast_company VALUES ('1087', 'Eastern Dairy Foods Ltd');

-- The salesman; pjp_date is the journey plan's day as month/day/year and a time.
CREATE TABLE mast_sman (uid_code TEXT, pwd TEXT, username TEXT, umobile TEXT, uemail TEXT,
    uimagebase64 TEXT, rate_code TEXT, disc_group TEXT, DistCode TEXT, imei_no TEXT, pjp_date TEXT);
INSERT INTO mast_sman VALUES
    ('SM001', 'secret1', 'Ravi Kumar', '9830012345', 'ravi.kumar@easterndairy.example', '',
     'RC2', 'DG2', 'D001', '', '{{DATE:0:M/d/yyyy}} 9:00:00 AM'),
    ('SM002', 'secret2', 'Anita Das', '9830054321', '', '',
     'RC2', 'DG2', 'D002', '', '{{DATE:0:M/d/yyyy}} 9:00:00 AM'),
    ('SM003', 'secret3', 'Sumit Roy', '9830067890', '', '',
     'RC2', 'DG2', 'D004', '', '{{DATE:0:M/d/yyyy}} 9:00:00 AM');

-- Modules per user; Label and Description are the dashboard tile's texts.
CREATE TABLE mast_Privilege (UserId TEXT, ModuleName TEXT, Label TEXT, Description TEXT, Status TEXT);
INSERT INTO mast_Privilege VALUES
    ('SM001', 'PJP', 'Journey Plan', 'Outlets planned for today', 'Yes'),
    ('SM001', 'UnPlanned Visit', 'All Outlets', 'Visit any outlet of your distributor', 'Yes'),
    ('SM001', 'New Outlet Addition', 'New Outlet', 'Propose a new outlet', 'Yes'),
    ('SM001', 'Market Survey', 'Market Survey', 'Answer the open surveys', 'Yes'),
    ('SM001', 'Distributor List', 'Distributors', 'Visit a distributor', 'Yes'),
    ('SM001', 'My Order', 'My Order', 'Order for your distributor', 'Yes'),
    ('SM001', 'My Stock', 'My Stock', 'Stock of your distributor', 'Yes'),
    ('SM001', 'View My Stock', 'View My Stock', 'Current stock of your distributor', 'Yes'),
    ('SM001', 'My Purchase', 'My Purchase', 'Invoices waiting for purchase', 'Yes'),
    ('SM001', 'My Delivery', 'My Delivery', 'Record your sales', 'Yes'),
    ('SM001', 'Report', 'Reports', 'Today''s order reports', 'Yes'),
    ('SM001', 'Daily Sales Report', 'DSR', 'Daily sales report', 'Yes'),
    ('SM001', 'View Sales Distributor', 'View Sales', 'Sales of your distributor', 'Yes'),
    ('SM001', 'Analytics', 'Analytics', 'Sales charts', 'Yes'),
    ('SM001', 'Order', 'Order', 'Take an order', 'Yes'),
    ('SM001', 'Outlet Stock', 'Stock', 'Take the outlet''s stock', 'Yes'),
    ('SM001', 'Delivery', 'Delivery', 'Deliver and invoice', 'Yes'),
    ('SM001', 'Payment Collections', 'Payment', 'Collect a payment', 'Yes'),
    ('SM001', 'GeoTag', 'Geo Tag', 'Tag the outlet''s location', 'Yes'),
    ('SM001', 'Order History', 'History', 'Last orders', 'Yes'),
    ('SM001', 'Order Scheme', 'Scheme', 'Current schemes', 'Yes'),
    ('SM001', 'Delivery History', 'History', 'Last orders', 'Yes'),
    ('SM001', 'Delivery Scheme', 'Scheme', 'Current schemes', 'Yes'),
    ('SM001', 'MyOrder History', 'History', 'Last orders', 'Yes'),
    ('SM001', 'MyOrder Scheme', 'Scheme', 'Current schemes', 'Yes'),
    ('SM001', 'Distributor Stock', 'Stock', 'Take the distributor''s stock', 'Yes'),
    ('SM001', 'Purchase', 'Purchase', 'Invoices waiting for purchase', 'Yes'),
    ('SM001', 'View Sales', 'View Sales', 'Sales of the distributor', 'Yes'),
    ('SM001', 'Asset Information', 'Assets', 'Audit the coolers', 'Yes'),
    ('SM001', 'Survey', 'Survey', 'Outlet survey', 'Yes'),
    ('SM001', 'Remarks', 'Remarks', 'Skip with a remark', 'Yes'),
    ('SM001', 'CoolerService', 'Cooler Service', 'Cooler service', 'Yes'),
    ('SM002', 'PJP', 'Journey Plan', 'Outlets planned for today', 'Yes'),
    ('SM002', 'UnPlanned Visit', 'All Outlets', 'Visit any outlet of your distributor', 'Yes'),
    ('SM002', 'New Outlet Addition', 'New Outlet', 'Propose a new outlet', 'No'),
    ('SM002', 'Market Survey', 'Market Survey', 'Answer the open surveys', 'No'),
    ('SM002', 'Distributor List', 'Distributors', 'Visit a distributor', 'No'),
    ('SM002', 'Report', 'Reports', 'Today''s order reports', 'Yes'),
    ('SM002', 'Daily Sales Report', 'DSR', 'Daily sales report', 'Yes'),
    ('SM002', 'Order', 'Order', 'Take an order', 'Yes'),
    ('SM002', 'Outlet Stock', 'Stock', 'Take the outlet''s stock', 'Yes'),
    ('SM002', 'Delivery', 'Delivery', 'Deliver and invoice', 'No'),
    ('SM002', 'Payment Collections', 'Payment', 'Collect a payment', 'Yes'),
    ('SM002', 'GeoTag', 'Geo Tag', 'Tag the outlet''s location', 'No'),
    ('SM002', 'Order History', 'History', 'Last orders', 'Yes'),
    ('SM002', 'Order Scheme', 'Scheme', 'Current schemes', 'No'),
    ('SM003', 'My Stock', 'My Stock', 'Stock of your distributor', 'Yes'),
    ('SM003', 'View My Stock', 'View My Stock', 'Current stock of your distributor', 'Yes'),
    ('SM003', 'View Sales Distributor', 'View Sales', 'Sales of your distributor', 'Yes');

CREATE TABLE mast_Setting (ModuleName TEXT, Status TEXT);
INSERT INTO mast_Setting VALUES
    ('flowType', 'unlocking'),
    ('Capture Outlet Image', 'Yes'),
    ('GPRS Priority', '0'),
    ('SMS Priority', '0');

CREATE TABLE mast_Config (Purpose TEXT, Interval INTEGER);
INSERT INTO mast_Config VALUES ('gps', 300000);

-- The app takes a downloaded database only when this says Y.
CREATE TABLE Download_Status (status TEXT);
INSERT INTO Download_Status VALUES ('Y');

-- The next invoice code of the salesman's own deliveries.
CREATE TABLE Last_invoice_No (nonvat_invoice_code TEXT);
INSERT INTO Last_invoice_No VALUES ('INVC-0001');

CREATE TABLE mast_route (route_code TEXT, route_descn TEXT);
INSERT INTO mast_route VALUES
    ('R01', 'Market Road Beat'),
    ('R02', 'Lake View Beat'),
    ('R03', 'Station Road Beat');

-- One row per distributor and route it serves; latitude and longitude 0 mean not geotagged yet.
CREATE TABLE mast_Distributor (dist_id TEXT, dist_name TEXT, route_no TEXT, rate_code TEXT,
    disc_group TEXT, DType TEXT, address TEXT, mark_code TEXT, mark_desc TEXT, telno TEXT,
    latitude TEXT, longitude TEXT, HVO_status TEXT, Vstatus TEXT, colorCode TEXT, payable_amount TEXT);
INSERT INTO mast_Distributor VALUES
    ('D001', 'Sen Distributors', 'R01', 'RC2', 'DG2', 'Distributor', '14 Market Road, Central', 'M1',
     'Urban', '03322401111', '22.5726', '88.3639', 'Y', 'N', '#1565C0', '12500'),
    ('D001', 'Sen Distributors', 'R02', 'RC2', 'DG2', 'Distributor', '14 Market Road, Central', 'M1',
     'Urban', '03322401111', '22.5726', '88.3639', 'Y', 'N', '#1565C0', '12500'),
    ('D002', 'Ghosh Agencies', 'R03', 'RC2', 'DG2', 'Distributor', '3 Station Road, North', 'M1',
     'Urban', '03322402222', '22.6011', '88.3712', 'N', 'N', '#2E7D32', '0'),
    ('D003', 'Lake Traders', 'R02', 'RC2', 'DG2', 'Sub Distributor', '21 Lake View Road, South', 'M2',
     'Semi Urban', '03322403333', '0', '0', 'N', 'N', '#6A1B9A', '4200');

-- Outlets, all of the company's. A user's database gets those not on the user's journey plan.
-- Latitude and Longitude 0 mean not geotagged yet.
CREATE TABLE mast_cust (cust_code TEXT, cust_name TEXT, address1 TEXT, address2 TEXT, address3 TEXT,
    city TEXT, pin TEXT, route_code TEXT, channel TEXT, cash TEXT, tinno TEXT, telno TEXT,
    rate_code TEXT, disc_group TEXT, credit_limit TEXT, ar_balance TEXT, DistCode TEXT,
    VisitStatus TEXT, Latitude TEXT, Longitude TEXT, Mark_Desc TEXT, Payble_Amount TEXT);
INSERT INTO mast_cust VALUES
    ('C001', 'Annapurna Stores', '12 Market Road', 'Near Clock Tower', 'Central', 'Kolkata', '700013',
     'R01', 'Grocery', 'Y', 'TIN100001', '9831100001', 'RC1', 'DG1', '20000', '1500', 'D001', 'N',
     '22.5731', '88.3612', 'Grocery', '1500'),
    ('C002', 'Bose Sweets', '45 Market Road', 'Opp. Post Office', 'Central', 'Kolkata', '700013',
     'R01', 'Sweet Shop', 'N', 'TIN100002', '9831100002', 'RC1', 'DG1', '15000', '0', 'D001', 'N',
     '22.5744', '88.3655', 'Sweet Shop', '0'),
    ('C003', 'City Dairy Point', '7 Bank Street', 'Market Road Crossing', 'Central', 'Kolkata', '700014',
     'R01', 'Dairy Parlour', 'Y', 'TIN100003', '9831100003', 'RC1', 'DG1', '10000', '800', 'D001', 'N',
     '22.5710', '88.3671', 'Dairy Parlour', '800'),
    ('C004', 'Das General Store', '3 Lake View Road', 'Block A', 'South', 'Kolkata', '700029',
     'R02', 'Grocery', 'Y', 'TIN100004', '9831100004', 'RC1', 'DG1', '12000', '2200', 'D001', 'N',
     '0', '0', 'Grocery', '2200'),
    ('C005', 'Eastern Bakery', '19 Lake View Road', 'Block B', 'South', 'Kolkata', '700029',
     'R02', 'Bakery', 'N', 'TIN100005', '9831100005', 'RC1', 'DG1', '8000', '0', 'D001', 'N',
     '22.5152', '88.3490', 'Bakery', '0'),
    ('C006', 'Fresh Mart', '2 Lake Terrace', 'Block C', 'South', 'Kolkata', '700029',
     'R02', 'Supermarket', 'Y', 'TIN100006', '9831100006', 'RC1', 'DG1', '50000', '5400', 'D001', 'N',
     '22.5168', '88.3507', 'Supermarket', '5400'),
    ('C007', 'Gupta Provision', '8 Station Road', 'Platform Side', 'North', 'Kolkata', '700002',
     'R03', 'Grocery', 'Y', 'TIN100007', '9831100007', 'RC1', 'DG1', '10000', '600', 'D002', 'N',
     '22.6020', '88.3725', 'Grocery', '600'),
    ('C008', 'Hari Tea Stall', '1 Station Road', 'Bus Stand', 'North', 'Kolkata', '700002',
     'R03', 'Tea Stall', 'N', 'TIN100008', '9831100008', 'RC1', 'DG1', '3000', '0', 'D002', 'N',
     '22.6033', '88.3741', 'Tea Stall', '0'),
    ('C009', 'Kalyani Stores', '28 Market Road', 'Near Bata', 'Central', 'Kolkata', '700013',
     'R01', 'Grocery', 'Y', 'TIN100009', '9831100009', 'RC1', 'DG1', '10000', '0', 'D001', 'N',
     '22.5738', '88.3629', 'Grocery', '0'),
    ('C010', 'Laxmi Milk Booth', '60 Market Road', 'Corner of Bank Street', 'Central', 'Kolkata', '700014',
     'R01', 'Dairy Parlour', 'Y', 'TIN100010', '9831100010', 'RC1', 'DG1', '5000', '300', 'D001', 'N',
     '22.5716', '88.3680', 'Dairy Parlour', '300'),
    ('C011', 'Mitra Confectioners', '11 Lake View Road', 'Block A', 'South', 'Kolkata', '700029',
     'R02', 'Sweet Shop', 'N', 'TIN100011', '9831100011', 'RC1', 'DG1', '8000', '0', 'D001', 'N',
     '22.5160', '88.3495', 'Sweet Shop', '0'),
    ('C012', 'Nabin Provision', '4 Lake Terrace', 'Block C', 'South', 'Kolkata', '700029',
     'R02', 'Grocery', 'Y', 'TIN100012', '9831100012', 'RC1', 'DG1', '10000', '0', 'D001', 'N',
     '0', '0', 'Grocery', '0');

-- Today's journey plan per salesman (sman_code), in visiting order Sl_No.
CREATE TABLE mast_pjp (sman_code TEXT, Sl_No INTEGER, cust_code TEXT, cust_name TEXT, address1 TEXT,
    address2 TEXT, address3 TEXT, city TEXT, pin TEXT, route_code TEXT, channel TEXT, cash TEXT,
    tinno TEXT, telno TEXT, rate_code TEXT, disc_group TEXT, credit_limit TEXT, ar_balance TEXT,
    DistCode TEXT, Latitude TEXT, Longitude TEXT, Mark_Desc TEXT, Payble_Amount TEXT,
    PJP_Date TEXT, HVO_Status TEXT, VStatus TEXT, ColorCode TEXT);
INSERT INTO mast_pjp
    SELECT 'SM001', 1, cust_code, cust_name, address1, address2, address3, city, pin, route_code,
        channel, cash, tinno, telno, rate_code, disc_group, credit_limit, ar_balance, DistCode,
        Latitude, Longitude, Mark_Desc, Payble_Amount, '{{DATE:0:MM/dd/yyyy}}', 'Y', 'N', '#1565C0'
    FROM mast_cust WHERE cust_code = 'C001';
INSERT INTO mast_pjp
    SELECT 'SM001', 2, cust_code, cust_name, address1, address2, address3, city, pin, route_code,
        channel, cash, tinno, telno, rate_code, disc_group, credit_limit, ar_balance, DistCode,
        Latitude, Longitude, Mark_Desc, Payble_Amount, '{{DATE:0:MM/dd/yyyy}}', 'N', 'N', '#000000'
    FROM mast_cust WHERE cust_code = 'C002';
INSERT INTO mast_pjp
    SELECT 'SM001', 3, cust_code, cust_name, address1, address2, address3, city, pin, route_code,
        channel, cash, tinno, telno, rate_code, disc_group, credit_limit, ar_balance, DistCode,
        Latitude, Longitude, Mark_Desc, Payble_Amount, '{{DATE:0:MM/dd/yyyy}}', 'N', 'N', '#000000'
    FROM mast_cust WHERE cust_code = 'C003';
INSERT INTO mast_pjp
    SELECT 'SM001', 4, cust_code, cust_name, address1, address2, address3, city, pin, route_code,
        channel, cash, tinno, telno, rate_code, disc_group, credit_limit, ar_balance, DistCode,
        Latitude, Longitude, Mark_Desc, Payble_Amount, '{{DATE:0:MM/dd/yyyy}}', 'N', 'N', '#000000'
    FROM mast_cust WHERE cust_code = 'C004';
INSERT INTO mast_pjp
    SELECT 'SM001', 5, cust_code, cust_name, address1, address2, address3, city, pin, route_code,
        channel, cash, tinno, telno, rate_code, disc_group, credit_limit, ar_balance, DistCode,
        Latitude, Longitude, Mark_Desc, Payble_Amount, '{{DATE:0:MM/dd/yyyy}}', 'N', 'N', '#000000'
    FROM mast_cust WHERE cust_code = 'C005';
INSERT INTO mast_pjp
    SELECT 'SM001', 6, cust_code, cust_name, address1, address2, address3, city, pin, route_code,
        channel, cash, tinno, telno, rate_code, disc_group, credit_limit, ar_balance, DistCode,
        Latitude, Longitude, Mark_Desc, Payble_Amount, '{{DATE:0:MM/dd/yyyy}}', 'Y', 'N', '#1565C0'
    FROM mast_cust WHERE cust_code = 'C006';
INSERT INTO mast_pjp
    SELECT 'SM002', 1, cust_code, cust_name, address1, address2, address3, city, pin, route_code,
        channel, cash, tinno, telno, rate_code, disc_group, credit_limit, ar_balance, DistCode,
        Latitude, Longitude, Mark_Desc, Payble_Amount, '{{DATE:0:MM/dd/yyyy}}', 'N', 'N', '#000000'
    FROM mast_cust WHERE cust_code = 'C007';
INSERT INTO mast_pjp
    SELECT 'SM002', 2, cust_code, cust_name, address1, address2, address3, city, pin, route_code,
        channel, cash, tinno, telno, rate_code, disc_group, credit_limit, ar_balance, DistCode,
        Latitude, Longitude, Mark_Desc, Payble_Amount, '{{DATE:0:MM/dd/yyyy}}', 'N', 'N', '#000000'
    FROM mast_cust WHERE cust_code = 'C008';

-- Products: flavour code flcd and size code szcd (ml, grams, or litres when 20 or less) name the
-- pack; nob is the number of packs in a case.
CREATE TABLE mast_item (item_code TEXT, item_descn TEXT, brand TEXT, flcd TEXT, szcd TEXT,
    nob INTEGER, serial_no INTEGER);
INSERT INTO mast_item VALUES
    ('P001', 'Toned Milk 500 ml', 'Milk', 'TM', '500', 20, 1),
    ('P002', 'Full Cream Milk 500 ml', 'Milk', 'FC', '500', 20, 2),
    ('P003', 'Kesar Flavoured Milk 200 ml', 'Flavoured Milk', 'FK', '200', 30, 3),
    ('P004', 'Chocolate Flavoured Milk 200 ml', 'Flavoured Milk', 'FH', '200', 30, 4),
    ('P005', 'Cold Coffee 180 ml', 'Flavoured Milk', 'CC', '180', 30, 5),
    ('P006', 'Sweet Lassi 200 ml', 'Lassi', 'SL', '200', 30, 6),
    ('P007', 'Butter Milk 200 ml', 'Lassi', 'BM', '200', 30, 7),
    ('P008', 'Curd 400 g', 'Curd', 'CU', '400', 24, 8),
    ('P009', 'Paneer 200 g', 'Paneer', 'PN', '200', 20, 9),
    ('P010', 'Mishti Doi 100 g', 'Curd', 'MD', '100', 48, 10),
    ('P011', 'Ghee 1 L', 'Ghee', 'GH', '1', 12, 11);

CREATE TABLE mast_vat_rate (vat_code TEXT, vat_rate REAL, rent_vat_rate REAL);
INSERT INTO mast_vat_rate VALUES ('V0', 0, 0), ('V5', 5, 0), ('V12', 12, 0);

-- Case rates per rate code: RC1 for outlets, RC2 for distributors; mrp is the pack's price.
CREATE TABLE mast_prod_rate (rate_code TEXT, flcd TEXT, szcd TEXT, mrp TEXT, rate_basic REAL,
    rate_rental REAL, vat_code TEXT);
INSERT INTO mast_prod_rate VALUES
    ('RC1', 'TM', '500', '25', 450, 0, 'V0'),
    ('RC1', 'FC', '500', '33', 600, 0, 'V0'),
    ('RC1', 'FK', '200', '30', 780, 0, 'V5'),
    ('RC1', 'FH', '200', '30', 780, 0, 'V5'),
    ('RC1', 'CC', '180', '35', 900, 0, 'V5'),
    ('RC1', 'SL', '200', '25', 650, 0, 'V5'),
    ('RC1', 'BM', '200', '15', 390, 0, 'V0'),
    ('RC1', 'CU', '400', '40', 860, 0, 'V0'),
    ('RC1', 'PN', '200', '90', 1620, 0, 'V5'),
    ('RC1', 'MD', '100', '20', 860, 0, 'V5'),
    ('RC1', 'GH', '1', '600', 6500, 0, 'V12'),
    ('RC2', 'TM', '500', '25', 430, 0, 'V0'),
    ('RC2', 'FC', '500', '33', 575, 0, 'V0'),
    ('RC2', 'FK', '200', '30', 740, 0, 'V5'),
    ('RC2', 'FH', '200', '30', 740, 0, 'V5'),
    ('RC2', 'CC', '180', '35', 860, 0, 'V5'),
    ('RC2', 'SL', '200', '25', 620, 0, 'V5'),
    ('RC2', 'BM', '200', '15', 370, 0, 'V0'),
    ('RC2', 'CU', '400', '40', 820, 0, 'V0'),
    ('RC2', 'PN', '200', '90', 1550, 0, 'V5'),
    ('RC2', 'MD', '100', '20', 820, 0, 'V5'),
    ('RC2', 'GH', '1', '600', 6250, 0, 'V12');

-- Discount per case, by discount group, product and pack price. Paneer and ghee have none.
CREATE TABLE mast_discount (disc_group TEXT, itcd TEXT, mrp TEXT, disc_amt REAL);
INSERT INTO mast_discount VALUES
    ('DG1', 'P001', '25', 5), ('DG1', 'P002', '33', 6), ('DG1', 'P003', '30', 12),
    ('DG1', 'P004', '30', 12), ('DG1', 'P005', '35', 15), ('DG1', 'P006', '25', 10),
    ('DG1', 'P007', '15', 6), ('DG1', 'P008', '40', 8), ('DG1', 'P010', '20', 10),
    ('DG2', 'P001', '25', 8), ('DG2', 'P002', '33', 10), ('DG2', 'P003', '30', 20),
    ('DG2', 'P004', '30', 20), ('DG2', 'P005', '35', 25), ('DG2', 'P006', '25', 15),
    ('DG2', 'P007', '15', 10), ('DG2', 'P008', '40', 12), ('DG2', 'P010', '20', 15);

-- Free-item schemes: groups of products, a scheme's header (valid from_date to upto_date), its
-- lines (buy sale_qty cases of app_group at app_mrp, get free_qty_btls1 cases of free_group1) and
-- the outlets and distributors it applies to (pcd).
CREATE TABLE group_detail (code TEXT, itcd TEXT, flcd TEXT, szcd TEXT);
INSERT INTO group_detail VALUES
    ('G01', 'P003', NULL, NULL),
    ('G02', 'P004', NULL, NULL),
    ('G03', 'P006', NULL, NULL),
    ('G04', 'P007', NULL, NULL);

CREATE TABLE scheme_header (sch_code TEXT, sch_descn TEXT, schm_btls TEXT, scope_sch TEXT,
    from_date TEXT, upto_date TEXT);
INSERT INTO scheme_header VALUES
    ('SCH01', 'Summer flavoured milk and lassi scheme', 'N', 'Outlet',
     '{{DATE:-15:yyyy-MM-dd}}', '{{DATE:45:yyyy-MM-dd}}');

CREATE TABLE scheme_detail (srlno INTEGER, sch_code TEXT, app_group TEXT, app_mrp TEXT,
    sale_qty INTEGER, free_group1 TEXT, free1_mrp TEXT, free_qty_btls1 INTEGER, free_group2 TEXT,
    free2_mrp TEXT, free_qty_btls2 INTEGER, INCR_SCM TEXT, disc_per REAL, disc_amt REAL);
INSERT INTO scheme_detail VALUES
    (1, 'SCH01', 'G01', '30', 5, 'G04', '15', 1, NULL, NULL, 0, 'N', 0, 0),
    (2, 'SCH01', 'G02', '30', 5, 'G04', '15', 1, NULL, NULL, 0, 'N', 0, 0),
    (3, 'SCH01', 'G03', '25', 10, 'G03', '25', 1, NULL, NULL, 0, 'N', 0, 0);

CREATE TABLE scheme_detail2 (sch_code TEXT, pcd TEXT);
INSERT INTO scheme_detail2 VALUES
    ('SCH01', 'C001'), ('SCH01', 'C002'), ('SCH01', 'C003'), ('SCH01', 'C004'),
    ('SCH01', 'C005'), ('SCH01', 'C006'), ('SCH01', 'C007'), ('SCH01', 'C008'),
    ('SCH01', 'C009'), ('SCH01', 'C010'), ('SCH01', 'C011'), ('SCH01', 'C012'),
    ('SCH01', 'D001'), ('SCH01', 'D002'), ('SCH01', 'D003');

CREATE VIEW View_Group_Item AS select code,itcd,item_descn,mast_item.flcd,mast_item.szcd,nob
    from group_detail,mast_item where group_detail.itcd=mast_item.item_code or
    (group_detail.flcd = mast_item.flcd and group_detail.szcd = mast_item.szcd);

-- The scheme views as the app defines them (SalesLiteSqlLiteHelper.createSchemeView1/2).
CREATE VIEW View_Scheme_Group_Item AS Select SD.srlno as srlno, SD.app_group as app_group,
    SD.free_group1 as free_group1, SD.sale_qty as sale_qty, SD.free_qty_btls1 as free_qty_btls1,
    SD.free_group2 as free_group2, SD.free_qty_btls2 as free_qty_btls2, VGI1.itcd as 'Item_Code',
    VGI1.item_descn as 'Item_descn', VGI1.nob as 'Item_Nob', VGI2.itcd as 'Free_Item_Code',
    VGI2.item_descn as 'Free_Item_descn', VGI3.itcd as 'Free_Item_Code2',
    VGI3.item_descn as 'Free_Item_descn2', INCR_SCM, SD.sch_code as sch_code,
    SD.app_mrp as app_mrp, SD.free1_mrp as free1_mrp, sd.free2_mrp as free2_mrp,
    sd.disc_per as disc_per, sd.disc_amt as disc_amt
    From scheme_detail SD left join View_Group_Item VGI1 on SD.app_group = VGI1.code
    left join View_Group_Item VGI2 on SD.free_group1 = VGI2.code
    left join View_Group_Item VGI3 on SD.free_group2 = VGI3.code;

-- The scheme leaflet (a PDF that the stand-in serves).
CREATE TABLE mast_Scheme (SchemePath TEXT);
INSERT INTO mast_Scheme VALUES ('{{BASE_URL}}/files/Scheme.PDF');

-- Reasons: OT for an order not taken, CI for a cooler not inspected.
CREATE TABLE mast_Reason (ReasonId TEXT, ReasonDtls TEXT, ReasonMenu TEXT);
INSERT INTO mast_Reason VALUES
    ('1', 'Shop closed', 'OT'),
    ('2', 'Sufficient stock', 'OT'),
    ('3', 'Owner not available', 'OT'),
    ('4', 'Payment pending', 'OT'),
    ('5', 'Cooler not found', 'CI'),
    ('6', 'Cooler under repair', 'CI'),
    ('7', 'Outlet closed', 'CI');

-- Earlier visits without an order, per outlet.
CREATE TABLE mast_Order_Not_Given (OutletId TEXT, ReasonId TEXT, ReasonDtls TEXT, VisitDate TEXT);
INSERT INTO mast_Order_Not_Given VALUES
    ('C005', '2', 'Sufficient stock', '{{DATE:-7:MM/dd/yyyy}}'),
    ('C005', '4', 'Payment pending', '{{DATE:-14:MM/dd/yyyy}}');

-- Last orders of outlets and distributors, one row per product.
CREATE TABLE mast_Order_History (OrderId TEXT, OrderDate TEXT, OutletId TEXT, ItemId TEXT, MRP TEXT,
    Qty TEXT, Amount TEXT, Discount TEXT);
INSERT INTO mast_Order_History VALUES
    ('ORD1001', '{{DATE:-14:yyyy-MM-dd}} 10:20:00', 'C001', 'P001', '25', '4', '1800', '20'),
    ('ORD1001', '{{DATE:-14:yyyy-MM-dd}} 10:20:00', 'C001', 'P003', '30', '2', '1560', '24'),
    ('ORD1007', '{{DATE:-7:yyyy-MM-dd}} 11:05:00', 'C001', 'P001', '25', '5', '2250', '25'),
    ('ORD1007', '{{DATE:-7:yyyy-MM-dd}} 11:05:00', 'C001', 'P006', '25', '3', '1950', '30'),
    ('ORD1012', '{{DATE:-1:yyyy-MM-dd}} 09:40:00', 'C001', 'P008', '40', '2', '1720', '16'),
    ('ORD1004', '{{DATE:-10:yyyy-MM-dd}} 12:30:00', 'C002', 'P010', '20', '3', '2580', '30'),
    ('ORD1009', '{{DATE:-3:yyyy-MM-dd}} 16:15:00', 'C006', 'P002', '33', '6', '3600', '36'),
    ('ORD1009', '{{DATE:-3:yyyy-MM-dd}} 16:15:00', 'C006', 'P009', '90', '1', '1620', '0'),
    ('ORD1010', '{{DATE:-2:yyyy-MM-dd}} 10:00:00', 'D001', 'P001', '25', '40', '17200', '320');

-- Earlier purchases (invoices received) of outlets and distributors, one row per product.
CREATE TABLE mast_Purchase (InvoiceNo TEXT, InvoiceDate TEXT, OrderId TEXT, OutletId TEXT, ItemId TEXT,
    Qty TEXT, Amount TEXT, Discount TEXT);
INSERT INTO mast_Purchase VALUES
    ('INV2001', '{{DATE:-13:yyyy-MM-dd}} 14:00:00', 'ORD1001', 'C001', 'P001', '4', '1800', '20'),
    ('INV2001', '{{DATE:-13:yyyy-MM-dd}} 14:00:00', 'ORD1001', 'C001', 'P003', '2', '1560', '24'),
    ('INV2005', '{{DATE:-1:yyyy-MM-dd}} 15:30:00', 'ORD1010', 'D001', 'P001', '40', '17200', '320');

-- Open pre-orders (extra 0) waiting for delivery, per outlet or distributor.
CREATE TABLE trn_pre_order (order_no TEXT, order_date TEXT, cust_code TEXT, item_code TEXT, mrp TEXT,
    qty TEXT, extra TEXT);
INSERT INTO trn_pre_order VALUES
    ('PO3001', '{{DATE:-1:yyyy-MM-dd}} 11:30:00', 'C002', 'P003', '30', '2', '0'),
    ('PO3001', '{{DATE:-1:yyyy-MM-dd}} 11:30:00', 'C002', 'P010', '20', '1', '0'),
    ('PO3002', '{{DATE:-1:yyyy-MM-dd}} 12:10:00', 'D001', 'P001', '25', '10', '0'),
    ('PO3002', '{{DATE:-1:yyyy-MM-dd}} 12:10:00', 'D001', 'P006', '25', '5', '0'),
    ('PO3003', '{{DATE:-1:yyyy-MM-dd}} 16:45:00', 'C003', 'P003', '30', '6', '0'),
    ('PO3003', '{{DATE:-1:yyyy-MM-dd}} 16:45:00', 'C003', 'P006', '25', '10', '0');

-- Invoices made out to a distributor that it has not yet taken in (Extra 0).
CREATE TABLE Trn_Pre_Purchase (InvoiceNo TEXT, InvoiceDate TEXT, InvoiceCreatedBy TEXT, CustCode TEXT,
    ItemCode TEXT, Mrp TEXT, Qty TEXT, FreeProduct1Qty TEXT, Extra TEXT);
INSERT INTO Trn_Pre_Purchase VALUES
    ('INV4001', '{{DATE:0:yyyy-MM-dd}} 08:30:00', 'Central Depot', 'D001', 'P003', '30', '10', '2', '0'),
    ('INV4001', '{{DATE:0:yyyy-MM-dd}} 08:30:00', 'Central Depot', 'D001', 'P007', '15', '5', '0', '0'),
    ('INV4002', '{{DATE:0:yyyy-MM-dd}} 08:45:00', 'Central Depot', 'D002', 'P002', '33', '8', '0', '0');

-- Outlet survey questions (two yes/no, one free text).
CREATE TABLE mast_Survey (QuestionId INTEGER, Question TEXT, QType TEXT);
INSERT INTO mast_Survey VALUES
    (1, 'Does the outlet keep our flavoured milk?', 'Objective'),
    (2, 'Would the outlet take a cooler?', 'Objective'),
    (3, 'What does the retailer say about our products?', 'Broad');

-- Market surveys: a survey runs from DTFROM TMFROM to DTTO TMTO; its questions are asked per
-- outlet (STATE N until answered) and each question has its answer options.
CREATE TABLE MULTI_SURVEY_MAST (ID INTEGER PRIMARY KEY, SID INTEGER, SNAME TEXT, SDESC TEXT,
    DTFROM TEXT, TMFROM TEXT, DTTO TEXT, TMTO TEXT);
INSERT INTO MULTI_SURVEY_MAST VALUES
    (1, 1, 'Competition Check', 'Which brands the outlet sells and how ours is shown',
     '{{DATE:-7:yyyy/MM/dd}}', '00:00:00', '{{DATE:30:yyyy/MM/dd}}', '23:59:59');

CREATE TABLE MULTI_SURVEY_QUESTION (ID INTEGER PRIMARY KEY, SID INTEGER, QID TEXT, QDESC TEXT,
    OLTID TEXT, OLTNAME TEXT, STATE TEXT);
INSERT INTO MULTI_SURVEY_QUESTION VALUES
    (1, 1, '1001', 'Which milk brand sells most here?', 'C001', 'Annapurna Stores', 'N'),
    (2, 1, '1002', 'Is our brand on the front shelf?', 'C001', 'Annapurna Stores', 'N'),
    (3, 1, '1003', 'Which milk brand sells most here?', 'C002', 'Bose Sweets', 'N'),
    (4, 1, '1004', 'Is our brand on the front shelf?', 'C002', 'Bose Sweets', 'N');

CREATE TABLE MULTI_SURVEY_OPTION (ID INTEGER PRIMARY KEY, QID TEXT, OID INTEGER, ODESC TEXT);
INSERT INTO MULTI_SURVEY_OPTION VALUES
    (1, '1001', 10011, 'Ours'), (2, '1001', 10012, 'A local dairy'), (3, '1001', 10013, 'A national brand'),
    (4, '1002', 10021, 'Yes'), (5, '1002', 10022, 'No'),
    (6, '1003', 10031, 'Ours'), (7, '1003', 10032, 'A local dairy'), (8, '1003', 10033, 'A national brand'),
    (9, '1004', 10041, 'Yes'), (10, '1004', 10042, 'No');

-- Assets (coolers and freezers) and the audit questions about them.
CREATE TABLE MULTI_ASSET_MAST (ID INTEGER PRIMARY KEY, AID INTEGER, ANAME TEXT, ADESC TEXT);
INSERT INTO MULTI_ASSET_MAST VALUES
    (1, 1, 'Visi Cooler', 'Glass door cooler for milk drinks'),
    (2, 2, 'Deep Freezer', 'Freezer for curd and sweets');

CREATE TABLE MULTI_ASSET_QUESTION (ID INTEGER PRIMARY KEY, AID INTEGER, QID TEXT, QDESC TEXT, STATE TEXT);
INSERT INTO MULTI_ASSET_QUESTION VALUES
    (1, 1, '101', 'Is the cooler working?', 'N'),
    (2, 1, '102', 'Is the cooler clean and branded?', 'N'),
    (3, 1, '103', 'What fills the cooler?', 'N'),
    (4, 2, '201', 'Is the freezer below -18 degrees?', 'N'),
    (5, 2, '202', 'Is the freezer used for our products only?', 'N');

CREATE TABLE MULTI_ASSET_OPTION (ID INTEGER PRIMARY KEY, QID TEXT, OID INTEGER, ODESC TEXT);
INSERT INTO MULTI_ASSET_OPTION VALUES
    (1, '101', 1011, 'Yes'), (2, '101', 1012, 'No'),
    (3, '102', 1021, 'Yes'), (4, '102', 1022, 'No'),
    (5, '103', 1031, 'Only our products'), (6, '103', 1032, 'Ours and others'), (7, '103', 1033, 'Others only'),
    (8, '201', 2011, 'Yes'), (9, '201', 2012, 'No'),
    (10, '202', 2021, 'Yes'), (11, '202', 2022, 'No');

-- Kinds of chilling media a new outlet may have.
CREATE TABLE mast_assets (AssetId TEXT, AssetName TEXT);
INSERT INTO mast_assets VALUES ('1', 'Visi Cooler'), ('2', 'Deep Freezer'), ('3', 'Own Refrigerator'),
    ('4', 'None');

-- Coolers placed at outlets and distributors: Field1 serial no., Field2 make, Field3 capacity,
-- Field4 installed on, Field5 deposit, Field6 condition, Field7 last service, Field8 remarks.
CREATE TABLE Mast_Cooler_info (RecId TEXT, OutletId TEXT, OutletName TEXT, CoolerId TEXT, CoolerName TEXT,
    Field1 TEXT, Field2 TEXT, Field3 TEXT, Field4 TEXT, Field5 TEXT, Field6 TEXT, Field7 TEXT, Field8 TEXT);
INSERT INTO Mast_Cooler_info VALUES
    ('1', 'C001', 'Annapurna Stores', 'CL001', 'Visi Cooler 300 L', 'VC300-1187', 'Frostline', '300 L',
     '2023-04-12', '5000', 'Good', '{{DATE:-40:yyyy-MM-dd}}', ''),
    ('2', 'C003', 'City Dairy Point', 'CL002', 'Visi Cooler 200 L', 'VC200-0931', 'Frostline', '200 L',
     '2022-11-03', '4000', 'Good', '{{DATE:-60:yyyy-MM-dd}}', ''),
    ('3', 'C006', 'Fresh Mart', 'CL003', 'Deep Freezer 400 L', 'DF400-0211', 'Polar', '400 L',
     '2024-01-20', '8000', 'Needs service', '{{DATE:-90:yyyy-MM-dd}}', 'Door seal loose'),
    ('4', 'D001', 'Sen Distributors', 'CL004', 'Visi Cooler 500 L', 'VC500-0044', 'Frostline', '500 L',
     '2021-06-01', '9000', 'Good', '{{DATE:-30:yyyy-MM-dd}}', '');

-- Analytics charts: Chart_Type 1 bar, 2 line, 3 pie, 4 speedometer; dates day/month/year; Data
-- is the chart's data as the chart data service answers it; an entry's own "data" is the chart one
-- level down (a double tap on a bar, a tap on a slice).
CREATE TABLE Mast_Analytics (id INTEGER PRIMARY KEY, Chart_Id TEXT, Chart_Type TEXT, Header TEXT,
    Start_Date TEXT, End_Date TEXT, Chart_Order INTEGER, Is_Enabled INTEGER, Data TEXT);
INSERT INTO Mast_Analytics VALUES
    (1, 'CH01', '1', 'Sales by month (cases)', '{{DATE:-180:dd/MM/yyyy}}', '{{DATE:0:dd/MM/yyyy}}', 0, 1,
     '{"status":1,"msg":"","data":{"xUnit":"Month","yUnit":"Cases","chartData":[{"id":"1","xValue":"{{DATE:-150:MMM}}","yValue":"420"},{"id":"2","xValue":"{{DATE:-120:MMM}}","yValue":"465"},{"id":"3","xValue":"{{DATE:-90:MMM}}","yValue":"510"},{"id":"4","xValue":"{{DATE:-60:MMM}}","yValue":"480"},{"id":"5","xValue":"{{DATE:-30:MMM}}","yValue":"560"},{"id":"6","xValue":"{{DATE:0:MMM}}","yValue":"310","data":{"xUnit":"Week","yUnit":"Cases","chartData":[{"id":"61","xValue":"Week 1","yValue":"80"},{"id":"62","xValue":"Week 2","yValue":"95"},{"id":"63","xValue":"Week 3","yValue":"70"},{"id":"64","xValue":"Week 4","yValue":"65"}]}}]}}'),
    (2, 'CH02', '2', 'Orders per day', '{{DATE:-6:dd/MM/yyyy}}', '{{DATE:0:dd/MM/yyyy}}', 1, 1,
     '{"status":1,"msg":"","data":{"xUnit":"Day","yUnit":"Orders","chartData":[{"id":"1","xValue":"{{DATE:-6:dd/MM}}","yValue":"14"},{"id":"2","xValue":"{{DATE:-5:dd/MM}}","yValue":"18"},{"id":"3","xValue":"{{DATE:-4:dd/MM}}","yValue":"11"},{"id":"4","xValue":"{{DATE:-3:dd/MM}}","yValue":"20"},{"id":"5","xValue":"{{DATE:-2:dd/MM}}","yValue":"16"},{"id":"6","xValue":"{{DATE:-1:dd/MM}}","yValue":"22"},{"id":"7","xValue":"{{DATE:0:dd/MM}}","yValue":"9"}]}}'),
    (3, 'CH03', '3', 'Sales by brand', '{{DATE:-30:dd/MM/yyyy}}', '{{DATE:0:dd/MM/yyyy}}', 2, 1,
     '{"status":1,"msg":"","data":{"unit":"Cases","chartData":[{"id":"1","label":"Milk","value":"240","data":{"unit":"Cases","chartData":[{"id":"11","label":"Milk 500 ml","value":"150"},{"id":"12","label":"Milk 1 L","value":"90"}]}},{"id":"2","label":"Flavoured Milk","value":"150"},{"id":"3","label":"Lassi","value":"90"},{"id":"4","label":"Curd","value":"60"},{"id":"5","label":"Paneer","value":"20"}]}}'),
    (4, 'CH04', '4', 'Monthly target achieved', '{{DATE:-30:dd/MM/yyyy}}', '{{DATE:0:dd/MM/yyyy}}', 3, 0,
     '{"status":1,"msg":"","data":{"minLimit":"0","maxLimit":"100","unit":"%","value":"72"}}');

-- Tables the app writes to, shipped empty in the layouts the app uses.
CREATE TABLE TRN_INVOICE (ORDER_INSERT_ID integer primary key autoincrement, LS_NO TEXT, LS_DT TEXT,
    SMAN TEXT, VEHNO TEXT, CASH_CR numeric, OLCUSTCD TEXT, OLCUSTNAME TEXT, ITEMCODE TEXT, MRP numeric,
    MFGDT TEXT, BATCHNO TEXT, TOTALQTY numeric, EQTY numeric, RATE numeric, BASIC_AMT numeric,
    DISC_AMT numeric, VAT_AMT numeric, SURCHG_AMT numeric, SAT_AMT numeric, RENTAL_AMT numeric,
    RENTAL_VAT numeric, BILLAMOUNT numeric, SCH_IT1 TEXT, SCH_MRP1 numeric, SCH_QTY1 numeric,
    SCH_IT2 TEXT, SCH_MRP2 numeric, SCH_QTY2 numeric, BILLNO numeric, ORDER_NO TEXT, BILLDT date,
    VAT_CODE TEXT, SHELL_CD TEXT, SHELL_QTY numeric, INVTIME time, FREIGHT_AMT numeric);
CREATE TABLE STOCK_OUTLET (STOCK_INSERT_ID integer primary key autoincrement, SMAN TEXT, OLCUSTCD TEXT,
    OLCUSTNAME TEXT, ITEMCODE TEXT, MRP numeric, nob integer, TOTALQTY numeric, EQTY numeric,
    BILLNO numeric, STOCK_INFO_NO TEXT, BILLDT date, INVTIME time);
CREATE TABLE REASON_MASTER_ORDER_NOT_GIVEN (NON_P_OUTLET_ID integer primary key autoincrement,
    OLNAME char(50), OLCODE char(50), REASONAME char(80), REASONVALUE char(10), VISITDATE date,
    SMAN_ID TEXT, LATITUDE TEXT, LONGITUDE TEXT, PJP_DATE TEXT);
CREATE TABLE OFFLINEDATATOBESYNCED (STOREDDATAID integer primary key autoincrement, dataType TEXT,
    BASE_URL TEXT, String_for_append_a TEXT, String_for_append_b TEXT, String_for_append_c TEXT,
    final_url TEXT, media_url TEXT, header_a TEXT, header_b TEXT, body TEXT, synced_response TEXT,
    recieved_media_url TEXT, sync_tag TEXT);
CREATE TABLE STORE_LOCATION_AGAINST_TAG (INSERT_ID integer primary key autoincrement, Tag TEXT,
    Latitude TEXT, Longitude TEXT, TimeStamp TEXT);
CREATE TABLE MAST_COOLER_SERVICE_DATA (COOLER_DATA_INSERT_ID integer primary key autoincrement,
    olName TEXT, olId TEXT, coolerName TEXT, coolerID TEXT, coolerMissing TEXT, barcodeData TEXT,
    workingFine TEXT, productCharged TEXT, productEmpty TEXT, cPure TEXT, cRemainsImpure TEXT,
    competitor TEXT, coolerImagePath TEXT, PJPDATE date, DEVICEDATE date, Latitude TEXT, Longitude TEXT,
    CoolerDataNotSubmittingReason TEXT, FinalySubmitted TEXT);
CREATE TABLE MAST_SURVEY_DATA (INSERT_ID integer primary key autoincrement, Outletid TEXT,
    Question1 TEXT, Answer1 TEXT, Question2 TEXT, Answer2 TEXT, Question3 TEXT, Answer3 TEXT,
    TransactionDate Date);
CREATE TABLE DB_DOWNLOADED_PJP_DATE (PJPDATE date, DEVICEDATE date);
CREATE TABLE tbl_notification (notification_id integer primary key autoincrement,
    notification_type TEXT, notification_header TEXT, notification_body TEXT, notification_time TEXT,
    notification_read integer not null default 0);
CREATE TABLE my_sale_dates (dates TEXT);

-- The stand-in's own tables: every request received, and what each request stored.
CREATE TABLE srv_request (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, body TEXT, received_at TEXT);
CREATE TABLE srv_order_not_taken (outlet_id TEXT, sman_id TEXT, type TEXT, cooler_id TEXT, reason TEXT,
    visit_time TEXT, pjp_date TEXT, lat TEXT, lon TEXT, location TEXT);
CREATE TABLE srv_pre_order (order_no TEXT, order_date TEXT, sman_id TEXT, cust_code TEXT, cust_name TEXT,
    item_code TEXT, mrp TEXT, qty REAL, rate REAL, basic_amt REAL, disc_amt REAL, bill_amount REAL,
    lat TEXT, lon TEXT, location TEXT);
CREATE TABLE srv_outlet_stock (outlet_id TEXT, user_id TEXT, item_code TEXT, qty REAL, stock_date TEXT,
    lat TEXT, lon TEXT);
-- Invoices: seller_id is the distributor whose sale it is; invoice_date is yyyy-MM-dd.
CREATE TABLE srv_invoice (invoice_no TEXT, order_no TEXT, sman_id TEXT, cust_code TEXT, cust_name TEXT,
    seller_id TEXT, invoice_date TEXT, item_code TEXT, mrp TEXT, qty REAL, scheme_qty REAL, rate REAL,
    basic_amt REAL, disc_amt REAL, bill_amount REAL);
CREATE TABLE srv_invoice_payment (cust_code TEXT, user_id TEXT, payable TEXT, received TEXT, due TEXT,
    mode TEXT, cheque_no TEXT, cheque_date TEXT, bank_name TEXT, time TEXT);
CREATE TABLE srv_purchase (party_id TEXT, user_id TEXT, invoice_no TEXT, invoice_date TEXT,
    invoice_created_by TEXT, item_code TEXT, qty REAL, scheme_qty REAL, stock_date TEXT);
CREATE TABLE srv_payment (party_id TEXT, user_id TEXT, payable TEXT, received TEXT, due TEXT, mode TEXT,
    cheque_no TEXT, cheque_date TEXT, bank_name TEXT, cheque_image INTEGER, signature_image INTEGER,
    time TEXT, lat TEXT, lon TEXT, location TEXT);
CREATE TABLE srv_dsr (user_id TEXT, dsr_date TEXT, entry_time TEXT, flag TEXT, body TEXT);
CREATE TABLE srv_outlet_survey (outlet_id TEXT, user_id TEXT, question1 TEXT, answer1 TEXT,
    question2 TEXT, answer2 TEXT, question3 TEXT, answer3 TEXT, transaction_date TEXT);
CREATE TABLE srv_survey_answer (survey_id TEXT, outlet_id TEXT, user_id TEXT, question_id TEXT,
    answer_id TEXT, answer TEXT, time TEXT);
CREATE TABLE srv_asset_answer (asset_id TEXT, outlet_id TEXT, user_id TEXT, question_id TEXT,
    answer_id TEXT, time TEXT);
CREATE TABLE srv_geotag (outlet_id TEXT, user_id TEXT, lat TEXT, lon TEXT, location TEXT, geocoded_on TEXT);
CREATE TABLE srv_new_outlet (outlet_name TEXT, distributor_id TEXT, route_no TEXT, address TEXT,
    town TEXT, district TEXT, pin TEXT, telephone TEXT, mobile TEXT, outlet_type TEXT, category TEXT,
    chilling_media TEXT, user_id TEXT, lat TEXT, lon TEXT, location TEXT, image INTEGER, entry_time TEXT);
CREATE TABLE srv_chart_setting (user_id TEXT, chart_id TEXT, chart_order INTEGER, is_enabled INTEGER,
    time TEXT);

-- Stock that distributors held before the stand-in received anything, in cases.
CREATE TABLE srv_opening_stock (party_id TEXT, item_code TEXT, qty REAL);
INSERT INTO srv_opening_stock VALUES
    ('D001', 'P001', 120), ('D001', 'P002', 80), ('D001', 'P003', 45), ('D001', 'P004', 40),
    ('D001', 'P005', 30), ('D001', 'P006', 50), ('D001', 'P007', 60), ('D001', 'P008', 25),
    ('D001', 'P009', 10), ('D001', 'P010', 20), ('D001', 'P011', 4),
    ('D002', 'P001', 60), ('D002', 'P002', 40), ('D002', 'P006', 20), ('D002', 'P007', 30),
    ('D003', 'P001', 30), ('D003', 'P003', 15), ('D003', 'P008', 12);

-- Sales of the last days (dates are worked out when the stand-in starts).
INSERT INTO srv_invoice VALUES
    ('INVC-0981', 'ORD1007', 'SM001', 'C001', 'Annapurna Stores', 'D001', date('now', 'localtime', '-7 days'),
     'P001', '25', 5, 0, 450, 2250, 25, 2225),
    ('INVC-0981', 'ORD1007', 'SM001', 'C001', 'Annapurna Stores', 'D001', date('now', 'localtime', '-7 days'),
     'P006', '25', 3, 0, 650, 1950, 30, 1920),
    ('INVC-0990', 'ORD1009', 'SM001', 'C006', 'Fresh Mart', 'D001', date('now', 'localtime', '-3 days'),
     'P002', '33', 6, 0, 600, 3600, 36, 3564),
    ('INVC-0990', 'ORD1009', 'SM001', 'C006', 'Fresh Mart', 'D001', date('now', 'localtime', '-3 days'),
     'P003', '30', 5, 1, 780, 3900, 60, 3840),
    ('INVC-0995', 'ORD1012', 'SM001', 'C001', 'Annapurna Stores', 'D001', date('now', 'localtime', '-1 days'),
     'P008', '40', 2, 0, 860, 1720, 16, 1704),
    ('INVC-0996', '', 'SM002', 'C007', 'Gupta Provision', 'D002', date('now', 'localtime', '-1 days'),
     'P001', '25', 4, 0, 450, 1800, 20, 1780);
