-- JPanelPostgreが受信したCCMを保存するテーブル（PostgreUECS.xmlのTABLE）
CREATE TABLE IF NOT EXISTS uecsdata (
	greenhouse varchar(100),
	time timestamp,
	type varchar(100),
	room integer,
	region integer,
	"order" integer,
	priority integer,
	value double precision
);
